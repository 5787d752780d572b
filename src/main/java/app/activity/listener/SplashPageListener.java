/*
 * Keeps the splash screen's three indicator circles and its go button in step with the selected
 * ViewPager page. The current page's circle gets the default look, the other two turn grey, and
 * the go button is visible only on the last page.
 */
package app.activity.listener;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ixrirel.myhabit.activity.SplashActivity;

public class SplashPageListener implements ViewPager.OnPageChangeListener {
    public final SplashActivity activity;

    public SplashPageListener(SplashActivity activity) {
        this.activity = activity;
    }

    /**
     * Scroll progress is not used; only the settled selection matters.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each branch sets all three circles, so no earlier state carries over; positions outside
        // 0 to 2 change nothing.
        if (position == 0) {
            SplashActivity.setDefaultCircle(activity, activity.cbv1);
            SplashActivity.setGreyCircle(activity, activity.cbv2);
            SplashActivity.setGreyCircle(activity, activity.cb3);
            // GONE rather than INVISIBLE, so the button takes no space on the first two pages.
            activity.btnGo.setVisibility(View.GONE);
        } else if (position == 1) {
            SplashActivity.setDefaultCircle(activity, activity.cbv2);
            SplashActivity.setGreyCircle(activity, activity.cbv1);
            SplashActivity.setGreyCircle(activity, activity.cb3);
            activity.btnGo.setVisibility(View.GONE);
        } else if (position == 2) {
            SplashActivity.setDefaultCircle(activity, activity.cb3);
            SplashActivity.setGreyCircle(activity, activity.cbv2);
            SplashActivity.setGreyCircle(activity, activity.cbv1);
            activity.btnGo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scroll state changes are ignored, like scroll progress.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
