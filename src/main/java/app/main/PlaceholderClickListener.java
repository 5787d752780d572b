/*
 * Consumes a click without acting; the constructor ignores the activity it is given.
 */
package app.main;

import android.view.View;

import com.ixrirel.myhabit.MainActivity;

/**
 * Takes clicks and does nothing.
 */
public class PlaceholderClickListener implements View.OnClickListener {

    public PlaceholderClickListener(MainActivity activity) {
    }

    @Override
    public void onClick(View v) {
    }
}
