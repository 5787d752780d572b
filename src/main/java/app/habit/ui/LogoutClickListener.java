/*
 * Handles the confirm button of the logout dialog by clearing the stored "user_login_info"
 * preference, showing a toast and redrawing the fragment's account area through
 * MineFragment.refreshUi.
 */
package app.habit.ui;

import android.content.DialogInterface;

import app.dialog.PreferenceStore;
import app.dialog.DialogUtils;

public class LogoutClickListener implements DialogInterface.OnClickListener {
    public final MineFragment fragment;
    public LogoutClickListener(MineFragment mineFragment){
        fragment=mineFragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        PreferenceStore.putPreference(fragment.getContext(), "user_login_info", "");
        DialogUtils.showCenterToast(fragment.getContext(), "已退出登录");
        MineFragment.refreshUi(fragment);
    }
}
