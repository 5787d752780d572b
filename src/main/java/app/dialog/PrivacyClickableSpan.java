/*
 * Clickable span for the splash screen text. A tap opens WebViewActivity from the given
 * SplashActivity, titled for the user agreement and privacy policy, with a fixed page address.
 */
package app.dialog;

import android.text.style.ClickableSpan;
import android.view.View;

import com.ixrirel.myhabit.activity.SplashActivity;
import com.ixrirel.myhabit.activity.WebViewActivity;

public final class PrivacyClickableSpan extends ClickableSpan {
    public final SplashActivity activity;

    public PrivacyClickableSpan(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        WebViewActivity.start(activity, "用户协议和隐私政策", "http://www.habitapp.example/privacyPolicy");
    }
}
