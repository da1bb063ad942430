/*
 * Creates and opens the app's SQLite database file, which holds two tables, one for alarms and one
 * for songs. onCreate runs the two CREATE TABLE strings kept in the nested interfaces. Those
 * interfaces also hold the table and column names that other code, such as AlarmLogic, uses to
 * read and write rows. onUpgrade has an empty body, so raising DB_VERSION leaves existing tables
 * as they are.
 */
package com.brivotra.musicclock.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this number with the version stored in the file and calls
     * onUpgrade when this one is higher.
     */
    public static final int    DB_VERSION = 1;
    public static final String DB_NAME    = "musicclock.db";

    public DBHelper( Context context ) {
        super( context, DB_NAME, null, DB_VERSION );
    }

    @Override
    public void onCreate( SQLiteDatabase db ) {
        // Both statements use IF NOT EXISTS, so running them against a file that already has the
        // tables changes nothing.
        db.execSQL( AlarmStorage.DDL_ALARM );
        db.execSQL( MusicStorage.DDL_SONG );
    }

    @Override
    public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {
    }

    public interface AlarmStorage {

        final static String TABLE_NAME = "t_alarm";

        /**
         * The AUTOINCREMENT _id gives each alarm a row id that AlarmLogic uses both as its WHERE
         * key and as the PendingIntent request code. The cycle text is read one character per
         * weekday by AlarmLogic.isCheckedDay.
         */
        final static String DDL_ALARM = "CREATE TABLE IF NOT EXISTS t_alarm ("
                + Column.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + Column.DESCRIPTION + " TEXT,"
                + Column.CYCLE + " TEXT,"
                + Column.HOUR + " INTEGER,"
                + Column.MINUTE + " INTEGER,"
                + Column.ENABLE + " INTEGER,"
                + Column.VIBRATE + " INTEGER);";

        interface Column {

            final static String ID          = "_id";
            final static String DESCRIPTION = "description";
            final static String HOUR        = "hour";
            final static String MINUTE      = "minute";
            final static String ENABLE      = "enable";
            final static String CYCLE       = "cycle";
            final static String VIBRATE     = "vibrate";
        }

    }

    public interface MusicStorage {

        final static String TABLE_NAME = "t_song";

        /**
         * Besides its own id, a song row holds only one integer, media_id.
         */
        final static String DDL_SONG = "CREATE TABLE IF NOT EXISTS t_song ("
                + Column.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + Column.MEDIA_ID + " INTEGER);";

        interface Column {

            final static String ID       = "_id";
            final static String MEDIA_ID = "media_id";
        }

    }

}
