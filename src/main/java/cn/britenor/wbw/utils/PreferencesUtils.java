/*
 * Reads and writes one private SharedPreferences file. It holds a login flag, guide and type
 * flags, and the fourteen user fields that saveUser stores and getUser rebuilds. It also holds
 * plain string and int values under callers' own keys. Every write uses commit, so the file is
 * updated on the calling thread before the method returns.
 */
package cn.britenor.wbw.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.britenor.wbw.entity.UserInfo;

/**
 * The "wbw" store, under the keys of PreKey.
 */
public class PreferencesUtils {

    /**
     * These keys are kept here rather than in PreKey, and only this class reads or writes them.
     */
    private static final String GUIDE = "guide";
    private static final String TYPE = "type";

    /**
     * Looks the store up on each call; MODE_PRIVATE keeps the file to this app.
     */
    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PreKey.preferencesName, Context.MODE_PRIVATE);
    }

    public static boolean isLogin(Context context) {
        return get(context).getBoolean(PreKey.USER_LOGIN, false);
    }

    /**
     * commit writes synchronously, and the success value it returns is dropped.
     */
    public static void setLogin(Context context, boolean login) {
        get(context).edit().putBoolean(PreKey.USER_LOGIN, login).commit();
    }

    public static boolean isGuide(Context context) {
        return get(context).getBoolean(GUIDE, false);
    }

    public static void setGuide(Context context, boolean guide) {
        get(context).edit().putBoolean(GUIDE, guide).commit();
    }

    /**
     * The flag is only written here; this class has no getter for it.
     */
    public static void setType(Context context, boolean type) {
        get(context).edit().putBoolean(TYPE, type).commit();
    }

    /**
     * Also keeps the active value and the three push switches, which the setting screens read.
     */
    public static void saveUser(Context context, UserInfo user) {
        get(context).edit()
                .putInt(PreKey.USER_UID, user.getUid())
                .putString(PreKey.USER_TOKEN, user.getToken())
                .putString(PreKey.USER_HEADURL, user.getHeadUrl())
                .putString(PreKey.USER_NICKNAME, user.getNickname())
                .putString(PreKey.USER_MOBILE, user.getMobile())
                .putInt(PreKey.USER_SEX, user.getSex())
                .putString(PreKey.USER_BIRTHDAY, user.getBirthday())
                .putString(PreKey.USER_CITY, user.getCity())
                .putString(PreKey.USER_GRADUATESCHOOL, user.getGraduateSchool())
                .putString(PreKey.USER_ENTRANCEYEAR, user.getEntranceYear())
                .putInt(PreKey.ACTIVEVAL, user.getActiveVal())
                .putInt(PreKey.ATTENTION_ACTIVITY, user.getAttenActivityPush())
                .putInt(PreKey.BRANCH, user.getAttenShopPush())
                .putInt(PreKey.SPONSOR, user.getAttenUserPush())
                .commit();
    }

    /**
     * Never null: a logged-out user has uid 0 and empty strings.
     */
    public static UserInfo getUser(Context context) {
        // Builds a fresh UserInfo on every call. Changes to it reach the store only through
        // saveUser.
        SharedPreferences sp = get(context);
        UserInfo user = new UserInfo();
        // Each default of 0 or empty string stands for a key that saveUser never wrote or that
        // clearUser removed.
        user.setUid(sp.getInt(PreKey.USER_UID, 0));
        user.setToken(sp.getString(PreKey.USER_TOKEN, ""));
        user.setHeadUrl(sp.getString(PreKey.USER_HEADURL, ""));
        user.setNickname(sp.getString(PreKey.USER_NICKNAME, ""));
        user.setMobile(sp.getString(PreKey.USER_MOBILE, ""));
        user.setSex(sp.getInt(PreKey.USER_SEX, 0));
        user.setBirthday(sp.getString(PreKey.USER_BIRTHDAY, ""));
        user.setCity(sp.getString(PreKey.USER_CITY, ""));
        user.setGraduateSchool(sp.getString(PreKey.USER_GRADUATESCHOOL, ""));
        user.setEntranceYear(sp.getString(PreKey.USER_ENTRANCEYEAR, ""));
        user.setActiveVal(sp.getInt(PreKey.ACTIVEVAL, 0));
        user.setAttenActivityPush(sp.getInt(PreKey.ATTENTION_ACTIVITY, 0));
        user.setAttenShopPush(sp.getInt(PreKey.BRANCH, 0));
        user.setAttenUserPush(sp.getInt(PreKey.SPONSOR, 0));
        return user;
    }

    /**
     * Removes the same fourteen keys that saveUser writes. The login flag, guide, type, location
     * and any other keys stay, so isLogin keeps its value until setLogin changes it.
     */
    public static void clearUser(Context context) {
        get(context).edit()
                .remove(PreKey.USER_UID).remove(PreKey.USER_TOKEN).remove(PreKey.USER_HEADURL)
                .remove(PreKey.USER_NICKNAME).remove(PreKey.USER_MOBILE).remove(PreKey.USER_SEX)
                .remove(PreKey.USER_BIRTHDAY).remove(PreKey.USER_CITY).remove(PreKey.USER_GRADUATESCHOOL)
                .remove(PreKey.USER_ENTRANCEYEAR).remove(PreKey.ACTIVEVAL).remove(PreKey.ATTENTION_ACTIVITY)
                .remove(PreKey.BRANCH).remove(PreKey.SPONSOR)
                .commit();
    }

    /**
     * Updates only the avatar key, so the next getUser returns the new URL with the other fields
     * unchanged.
     */
    public static void saveHeadUrl(Context context, String headUrl) {
        putString(context, PreKey.USER_HEADURL, headUrl);
    }

    /**
     * Defaults to null, unlike getUser, which substitutes empty strings.
     */
    public static String getString(Context context, String key) {
        return get(context).getString(key, null);
    }

    /**
     * A null value removes the key instead of storing null.
     */
    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).commit();
    }

    /**
     * Throws ClassCastException if the key holds a value that is not an int.
     */
    public static int getInt(Context context, String key, int defValue) {
        return get(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).commit();
    }
}
