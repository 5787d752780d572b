/*
 * Selects the spinner entry named by a repeat string. It is run later via View.post, from the
 * repeat dialog's monthly prefill.
 */
package app.main;

import android.widget.Spinner;

import com.ixrirel.myhabit.MainActivity;

public class SpinnerSelectRunnable implements Runnable {
    public final String selection;
    public final Spinner spinner;

    public SpinnerSelectRunnable(MainActivity activity, Spinner spinner, String repeatStr) {
        this.spinner = spinner;
        this.selection = repeatStr;
    }

    @Override
    public void run() {
        // The string is a 1-based position: "1" selects index 0. A non-numeric value throws
        // NumberFormatException.
        spinner.setSelection(Integer.parseInt(selection) - 1);
    }
}
