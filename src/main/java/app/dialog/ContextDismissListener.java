/*
 * Dialog button handler that, for any button pressed, opens DialogUtils.showMembershipDialog with
 * the stored context and null.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

public final class ContextDismissListener implements DialogInterface.OnClickListener {
   public final Context context;

   public ContextDismissListener(Context context) {
      this.context = context;
   }

   public void onClick(DialogInterface dialog, int which) {
      DialogUtils.showMembershipDialog(this.context, null);
   }
}
