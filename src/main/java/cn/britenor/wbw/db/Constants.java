/*
 * Holds the name of the app's local database.
 */
package cn.britenor.wbw.db;

public class Constants {

    //数据库名称
    public static final String DB_NAME = "wbw";
}
