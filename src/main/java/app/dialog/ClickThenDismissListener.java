/*
 * Adapts a View.OnClickListener to a dialog button. The wrapped listener runs first and gets a
 * null View, so it must not use its argument; the dialog is dismissed afterwards.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * 弹框监听（先执行调用方传入的点击逻辑，然后关闭弹框）
 */

public final class ClickThenDismissListener implements DialogInterface.OnClickListener {
    public final View.OnClickListener listener;

    public ClickThenDismissListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onClick(null);
        dialog.dismiss();
    }
}
