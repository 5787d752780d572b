/*
 * Adapts an RxJava Observer to the app's reply handling and pairs one request with a loading
 * indicator. onSubscribe shows the indicator, and the one terminal call, onComplete or onError,
 * hides it. Each reply passes through handleResponse to onSuccess, and any error becomes a string
 * for onFailure.
 */
package app.network;

import app.ui.adapter.ItemActionListener;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 请求结果的回调。传入ItemActionListener（如BaseActivity）时，请求开始显示加载中，结束或失败后隐藏。
 * 服务器的回应都交给handleResponse，默认转给onSuccess；请求失败（网络、HTTP错误）交给onFailure。
 */
public abstract class BaseObserver<T extends ApiResponse> implements Observer<T> {

    public ItemActionListener listener;

    public BaseObserver() {
    }

    public BaseObserver(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (listener != null) {
            listener.showLoading();
        }
    }

    @Override
    public void onNext(T t) {
        handleResponse(t);
    }

    /**
     * Subclasses can override handleResponse to inspect the reply before onSuccess; the unchecked
     * cast holds because onNext only passes a T.
     */
    @SuppressWarnings("unchecked")
    public void handleResponse(ApiResponse response) {
        onSuccess((T) response);
    }

    @Override
    public void onError(Throwable e) {
        if (listener != null) {
            listener.hideLoading();
        }
        // Falls back to toString for exceptions that have no message, so onFailure never receives
        // null from here.
        onFailure(e.getMessage() != null ? e.getMessage() : e.toString());
    }

    @Override
    public void onComplete() {
        if (listener != null) {
            listener.hideLoading();
        }
    }

    public void onSuccess(T t) {
    }

    public abstract void onFailure(String msg);
}
