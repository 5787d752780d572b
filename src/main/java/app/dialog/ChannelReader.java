/*
 * Reads two values about the installed app from the package manager: the channel name from
 * manifest meta-data, and the versionCode. It also opens this app's details page in an app market.
 * Both readers return an empty string instead of throwing when the package lookup fails, so
 * callers can use the result directly. checkChannel and saveComment go through the same market
 * launch.
 */
package app.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 渠道、版本号与应用市场
 */
public class ChannelReader {

    /**
     * 渠道名：清单 meta-data UMENG_CHANNEL（友盟读取的同一项），没有时为""
     */
    public static String readChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Both checks are needed: metaData is null when the manifest has no meta-data at all,
            // and get returns null when only this key is missing.
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                // String.valueOf also handles a value that is not a String, since a numeric
                // meta-data value such as 12 comes back as an Integer and is returned as "12".
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 应用的 versionCode
     */
    public static String getAppVersionCode(Context context) {
        try {
            return "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 关于：在应用市场打开本应用的详情页
     */
    public static void checkChannel(Context context, String marketPackage) {
        saveComment(context, marketPackage);
    }

    /**
     * 去评价：在应用市场（marketPackage 为空时由系统选择）打开本应用的详情页
     */
    public static void saveComment(Context context, String marketPackage) {
        // The market scheme is handled by whichever installed app claims it; with no package set,
        // the system picks one or shows a chooser.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        if (!TextUtils.isEmpty(marketPackage)) {
            intent.setPackage(marketPackage);
        }
        // NEW_TASK lets this start from a context that is not an Activity, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Thrown when no installed app handles the market scheme, or when the given
            // marketPackage cannot handle it.
            DialogUtils.showCenterToast(context, "未找到应用市场");
        }
    }
}
