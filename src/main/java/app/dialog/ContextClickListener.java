/*
 * Dialog button listener that, on any click, opens the membership dialog for the stored context,
 * passing null as its second argument.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

public final class ContextClickListener implements DialogInterface.OnClickListener {
    public final Context context;

    public ContextClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        DialogUtils.showMembershipDialog(this.context, null);
    }
}
