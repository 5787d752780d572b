/*
 * Saves and reads string settings in the private "myHabit" SharedPreferences file. Writes use
 * commit, which returns only after the value is written.
 */
package app.dialog;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreference存取类
 */
public class PreferenceStore {
    /**
     * 存放配置
     */
    public static void putPreference(Context context,String key,String value){
        SharedPreferences.Editor editor = context.getSharedPreferences("myHabit",Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 获取配置，不存在时返回空字符串
     */
    public static String getPreference(Context context,String key){
        return context.getSharedPreferences("myHabit",Context.MODE_PRIVATE).getString(key, "");
    }
}
