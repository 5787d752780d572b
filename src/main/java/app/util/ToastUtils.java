/*
 * Builds a Toast from the text and duration and returns it unshown, so the caller decides when to
 * show it.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Toast.makeText 的形式；最后一个参数调用方总是传 true，这里不用
     */
    public static Toast makeText(Context context, String msg, int duration, boolean unused) {
        return Toast.makeText(context, msg, duration);
    }
}
