package app.dialog;

import android.content.DialogInterface;

/**
 * Dismiss-only handler: clicking closes the dialog and does nothing else.
 */
public final class IgnoreClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
