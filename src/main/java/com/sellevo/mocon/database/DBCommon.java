/*
 * Constants for the profile database: its file name, its schema version and the SQL that creates
 * its tables. DatabaseManager uses the name, the version and the profile table. DBHelper uses only
 * the follow-message SQL, under its own file name.
 */
package com.sellevo.mocon.database;

public class DBCommon {
    public static final String DATABASE_NAME = "Huaban.db";
    public static final int DATABASE_VERSION = 1;

    public static final String TABLE_PROFILE = "profile";

    /**
     * The unique(userId) on conflict replace clause means inserting an existing userId replaces
     * the old row, keeping one row per user. Rows without a userId default to 0 and therefore
     * replace each other.
     */
    public static final String CREATE_PROFILE_TABLE_SQL = "create table if not exists " + TABLE_PROFILE + " ("
            + "_id integer primary key autoincrement not null,"
            + "userId long default 0,"
            + "avatar text,"
            + "birthday text,"
            + "city text,"
            + "department text,"
            + "firstLoginTime text,"
            + "lastLoginTime text,"
            + "geohash text,"
            + "gmtCreate text,"
            + "gmtModify text,"
            + "isAuth integer default 0,"
            + "latitude long default 0,"
            + "longitude long default 0,"
            + "mobile text,"
            + "msid text,"
            + "nickname text,"
            + "occupation text,"
            + "personintro text,"
            + "province text,"
            + "realName text,"
            + "school text,"
            + "sex integer default 1,"
            + "userType text,"
            + "reserved1 text,"
            + "reserved2 text,"
            + "reserved3 text,"
            + "reserved4 text,"
            + "reserved5 text,"
            + "reserved6 text,"
            + "reserved7 text,"
            + "reserved8 text,"
            + "reserved9 text,"
            + "reserved10 text"
            + ",unique(userId) on conflict replace"
            + ")";

    /**
     * Lacks "if not exists", so running it against a database that already has this table raises
     * an SQL error. DBHelper runs it only from onCreate or right after dropping the table.
     */
    public static final String CREATE_FOLLOW_PUSH_MESSAGE_TABLE_SQL = "CREATE TABLE follow_msg_json (" + "_id INTEGER PRIMARY KEY,"
            + "msg_json TEXT" + ");";
}
