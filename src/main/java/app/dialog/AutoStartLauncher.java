/*
 * Opens a phone maker's auto-start or whitelist settings screen, chosen by Build.BRAND. The two
 * helpers start either a package's launcher intent or a named activity component.
 * openAutoStartSettings picks the target and, for some brands, catches an exception from one start
 * attempt to try another package or activity. Brands not matched start nothing.
 */
package app.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class AutoStartLauncher {
    public Context context;

    public AutoStartLauncher(Context context) {
        this.context = context;
    }

    /**
     * getLaunchIntentForPackage gives null when the package has no launcher activity, and then the
     * start attempt fails; openAutoStartSettings relies on such failures to move on to its next
     * candidate.
     */
    public final void launchApp(String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        context.startActivity(intent);
    }

    public final void startComponent(String packageName, String componentName) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, componentName));
        // NEW_TASK allows the start even when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openAutoStartSettings() {//跳转白名单管理
        // The brand is lowercased before each comparison, so the match ignores case.
        if (Build.BRAND != null && (Build.BRAND.toLowerCase().equals("huawei") || Build.BRAND.toLowerCase().equals("honor"))) {
            try {
                // If this startup-manager activity can't be started, the older boot-start activity
                // in the same package is tried.
                startComponent("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
            } catch (Exception e) {
                startComponent("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity");
            }

        } else if (Build.BRAND != null && (Build.BRAND.toLowerCase().equals("xiaomi"))) {
            // There is no fallback here, so a failure goes straight to the caller.
            startComponent("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        } else if (Build.BRAND != null && (Build.BRAND.toLowerCase().equals("oppo"))) {
            try {
                // The four OPPO packages are tried in this order, each on the previous one's
                // failure; a failure of the last one reaches the caller.
                launchApp("com.coloros.phonemanager");
            } catch (Exception e) {
                try {
                    launchApp("com.oppo.safe");
                } catch (Exception ee) {
                    try {
                        launchApp("com.coloros.oppoguardelf");
                    } catch (Exception e1) {
                        launchApp("com.coloros.safecenter");
                    }
                }
            }
        } else if (Build.BRAND != null && (Build.BRAND.toLowerCase().equals("meizu"))) {
            launchApp("com.meizu.safe");
        } else if (Build.BRAND != null && (Build.BRAND.toLowerCase().equals("vivo"))) {
            launchApp("com.iqoo.secure");
        } else if (Build.BRAND != null && (Build.BRAND.toLowerCase().equals("samsung"))) {
            try {
                // The China-market package is tried first and the global one second.
                launchApp("com.samsung.android.sm_cn");
            } catch (Exception e) {
                launchApp("com.samsung.android.sm");
            }
        }
    }

}
