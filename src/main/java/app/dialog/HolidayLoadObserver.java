package app.dialog;

import app.ui.adapter.AppConfig;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public final class HolidayLoadObserver implements Observer<Object>{
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object o) {
        // Runs after the table rewrite succeeds; clears holidaysNeedSeeding, then rebuilds the map.
        AppConfig.holidaysNeedSeeding = false;
        HolidayCache.loadCache();
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
