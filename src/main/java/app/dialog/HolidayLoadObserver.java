package app.dialog;

import app.ui.adapter.AppConfig;

public final class HolidayLoadObserver implements f.a.m<Object>{
    @Override
    public void onSubscribe(f.a.r.b_2 d) {

    }

    @Override
    public void onNext(Object o) {
        // Runs after the table rewrite succeeds; clears debugMode, then rebuilds the map.
        AppConfig.debugMode = false;
        HolidayCache.loadCache();
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
