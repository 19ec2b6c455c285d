/*
 * Wraps one private SharedPreferences file named userInfo behind a lazily created singleton. The
 * typed setUserInfo overloads replace a key's value and commit it synchronously. The typed getters
 * read a value back with a fixed default when the key is absent, and the fixed-key helpers at the
 * end read the stored user ID, name, token and time value through them.
 */
package com.obtarex.zhanchuang.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtarex.zhanchuang.service.FacilityManger;

/**
 * 功能：单例，对共享参数进行操作
 */
public class UserInfo {

    private static UserInfo info;
    private String USER_INFO = "userInfo";

    private UserInfo() {

    }

    public static UserInfo getInstance() {

        // Creation is guarded by a lock on the FacilityManger class object, so concurrent first
        // calls still build only one instance.
        synchronized (FacilityManger.class) {
            if (info == null) {
                info = new UserInfo();
            }
        }
        return info;
    }

    public void setUserInfo(Context context, String key, String content) {
        SharedPreferences.Editor editor = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.putString(key, content);
        // commit blocks until the file is written, so callers see the value as soon as the method
        // returns.
        editor.commit();
    }

    public void setUserInfo(Context context, String key, int content) {
        SharedPreferences.Editor editor = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.putInt(key, content);
        editor.commit();
    }

    public void setUserInfo(Context context, String key, Long content) {
        SharedPreferences.Editor editor = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        // The boxed content is unboxed here, so a null Long throws NullPointerException; the
        // Boolean overload behaves the same way.
        editor.putLong(key, content);
        editor.commit();
    }

    public void setUserInfo(Context context, String key, Boolean content) {
        SharedPreferences.Editor editor = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.putBoolean(key, content);
        editor.commit();
    }

    public void clear(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    public String getStringInfo(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        // A missing key gives an empty string here, -1 from the int and long getters and false
        // from the boolean getter, so a stored -1 cannot be told apart from an absent key.
        return preferences.getString(key, "");
    }

    public int getIntInfo(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return preferences.getInt(key, -1);
    }

    public Long getLongInfo(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return preferences.getLong(key, -1);
    }

    public boolean getBooleanInfo(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, false);
    }

    /**
     * 功能：获取本地数据，固定格式
     **/

    public String getUserId(Context context) {
        return getInstance().getStringInfo(context, "userid");
    }

    public String getUserName(Context context) {
        return getInstance().getStringInfo(context, "username");
    }

    public String getToken(Context context) {
        return getInstance().getStringInfo(context, "token");
    }

    public int getServerTimeDifference(Context context) {
        // Returns -1 when the time key was never written.
        return getInstance().getIntInfo(context, "time");
    }

}
