package app.ui.adapter;

/**
 * A screen's loading and tip hooks: show the loading view, hide it, show the tip. BaseObserver
 * calls the first two around a request.
 */
public interface ItemActionListener {
    void showLoading();
    void hideLoading();
    void showTip();
}
