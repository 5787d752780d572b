/*
 * Static helpers shared across screens. The logged-in user is stored as Gson JSON under one
 * preference key, and isLoggedIn and isVip read it back on every call, so a change stored by
 * saveUser is seen at once. The keyboard helpers act on a given EditText. The sound helpers play a
 * raw resource and release the player when it ends.
 */
package app.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.gson.Gson;
import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.entities.UserInfo;

import app.dialog.PreferenceStore;
import app.dialog.ReleaseOnCompletion;

/**
 * 工具类：字符串判空、登录用户、软键盘、提示音
 */
public class AppUtils {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * 当前登录用户，未登录时返回null
     */
    public static UserInfo getCurrentUser(Context context) {
        String json = PreferenceStore.getPreference(context, "user_login_info");
        if (isEmpty(json)) {
            return null;
        }
        // Each call parses a new UserInfo, so changes to the returned object are not stored until
        // saveUser is called.
        return new Gson().fromJson(json, UserInfo.class);
    }

    public static void saveUser(UserInfo userInfo, Context context) {
        PreferenceStore.putPreference(context, "user_login_info", new Gson().toJson(userInfo));
    }

    public static boolean isLoggedIn(Context context) {
        UserInfo userInfo = getCurrentUser(context);
        // A stored user with an empty token counts as logged out.
        return userInfo != null && isNotEmpty(userInfo.getToken());
    }

    public static boolean isVip(Context context) {
        // The second read runs only after isLoggedIn has found a stored user, so it is not null
        // here.
        return isLoggedIn(context) && getCurrentUser(context).isVip();
    }

    public static void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void showKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 完成待办的提示音
     */
    public static void playTodoDoneSound(Context context) {
        // The one-element array is the holder that ReleaseOnCompletion receives. create returns
        // null when the sound cannot be prepared, and playback is then skipped.
        MediaPlayer[] players = {MediaPlayer.create(context, R.raw.notification)};
        if (players[0] != null) {
            players[0].setOnCompletionListener(new ReleaseOnCompletion(players));
            players[0].start();
        }
    }

    /**
     * 打卡的提示音
     */
    public static void playPunchSound(Context context) {
        // Same steps as playTodoDoneSound, with the punch sound.
        MediaPlayer[] players = {MediaPlayer.create(context, R.raw.my_sound)};
        if (players[0] != null) {
            players[0].setOnCompletionListener(new ReleaseOnCompletion(players));
            players[0].start();
        }
    }
}
