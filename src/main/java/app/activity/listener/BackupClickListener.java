package app.activity.listener;

import android.view.View;

import com.ixrirel.myhabit.activity.BackupListActivity;

import b.t.w;

import app.dialog.DialogUtils;

public class BackupClickListener implements View.OnClickListener {
    public final BackupListActivity.BackupListAdapter owner;

    public BackupClickListener(BackupListActivity.BackupListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Only when w.d returns false is the membership dialog shown; otherwise the click does
        // nothing.
        if (!w.d(owner.activity)) {
            DialogUtils.showMembershipDialog(owner.activity, null);
        }
    }
}
