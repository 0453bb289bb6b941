/*
 * Collects string constants: preferencesName and key strings grouped into login, user profile,
 * location and activity-related entries.
 */
package cn.britenor.wbw.utils;

public class PreKey {

    public static final String preferencesName = "wbw";

    public static final String USER_LOGIN = "user_login";

    /**
     * Profile keys; USER_ENTRANCEYEAR and USER_GRADUATESCHOOL keep camel case in their values, so
     * a value cannot be derived by lower-casing the constant name.
     */
    public static final String USER_UID = "user_uid";
    public static final String USER_HEADURL = "user_headurl";
    public static final String USER_NICKNAME = "user_nickname";
    public static final String USER_REALNAME = "user_realname";
    public static final String USER_PASSWORD = "user_password";
    public static final String USER_SEX = "user_sex";
    public static final String USER_BIRTHDAY = "user_birthday";
    public static final String USER_EMAIL = "user_email";
    public static final String USER_ENTRANCEYEAR = "user_entranceYear";
    public static final String USER_MOBILE = "user_mobile";
    public static final String USER_GRADUATESCHOOL = "user_graduateSchool";
    public static final String USER_TOKEN = "user_token";
    public static final String USER_CITY = "user_city";

    /**
     * Latitude, longitude and city of the location use keys separate from USER_CITY.
     */
    public static final String LOCATION_LATITUDE = "location_latitude";
    public static final String LOCATION_LONGITUDE = "location_longitude";
    public static final String LOCATION_CITY = "location_city";

    /**
     * ACTIVEVAL's value keeps camel case and has no prefix, unlike the user_ and location_ groups.
     */
    public static final String ACTIVEVAL = "activeVal";
    public static final String BRANCH = "branch";
    public static final String SPONSOR = "sponsor";
    public static final String ATTENTION_ACTIVITY = "attention_activity";

}
