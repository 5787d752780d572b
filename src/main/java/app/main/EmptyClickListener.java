/*
 * A click listener with no action, so the view it is set on consumes taps itself.
 */
package app.main;

import android.view.View;

import com.ixrirel.myhabit.MainActivity;

/**
 * Takes clicks on rootFrame and does nothing, so they are not passed on to the views behind it.
 */
public class EmptyClickListener implements View.OnClickListener {

    /**
     * The activity argument is accepted but not kept.
     */
    public EmptyClickListener(MainActivity activity) {
    }

    @Override
    public void onClick(View v) {
    }
}
