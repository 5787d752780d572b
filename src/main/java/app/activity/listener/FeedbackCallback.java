/*
 * Handles the server reply to a feedback submission. On failure, the error text appears in a long
 * Snackbar anchored on the submit button. On a reply, it toasts either success or the server's
 * message.
 */
package app.activity.listener;

import com.google.android.material.snackbar.Snackbar;
import com.ixrirel.myhabit.activity.FeedbackActivity;

import app.dialog.DialogUtils;
import app.network.ApiResponse;
import app.network.BaseObserver;
import app.ui.adapter.ItemActionListener;

public class FeedbackCallback extends BaseObserver<ApiResponse> {

    public final FeedbackActivity activity;

    public FeedbackCallback(FeedbackActivity activity, ItemActionListener listener) {
        super(listener);
        this.activity = activity;
    }

    @Override
    public void onFailure(String errorMsg) {
        Snackbar.make(activity.btnSubmit, errorMsg, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void handleResponse(ApiResponse commonResult) {
        // 根据请求结果弹出相应的提示信息
        if (commonResult.isSuccess()) {
            DialogUtils.showCenterToast(activity, "反馈成功！");
        } else {
            DialogUtils.showCenterToast(activity, commonResult.getMsg());
        }
        // The activity closes after any reply, successful or not, while onFailure leaves the
        // screen open.
        activity.finish();
    }
}
