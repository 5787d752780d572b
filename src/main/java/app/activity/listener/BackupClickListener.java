package app.activity.listener;

import android.view.View;

import com.ixrirel.myhabit.activity.BackupListActivity;

import app.dialog.DialogUtils;
import app.util.AppUtils;

public class BackupClickListener implements View.OnClickListener {
    public final BackupListActivity.BackupListAdapter owner;

    public BackupClickListener(BackupListActivity.BackupListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Only when AppUtils.isVip returns false is the membership dialog shown; otherwise the
        // click does nothing.
        if (!AppUtils.isVip(owner.activity)) {
            DialogUtils.showMembershipDialog(owner.activity, null);
        }
    }
}
