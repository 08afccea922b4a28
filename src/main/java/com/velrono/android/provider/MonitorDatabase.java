/*
 * Defines the SQLite schema for a local database of two tables, creating them on first open and
 * dropping and recreating both on any version change, so stored rows do not survive an upgrade.
 * DATABASE_VERSION is handed to the superclass constructor, which drives when onCreate and
 * onUpgrade run.
 */
package com.velrono.android.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.velrono.android.util.VelronoLog;

public class MonitorDatabase extends AbstractDatabase {

    private static final int DATABASE_VERSION = 1;

    private static final String TAG = "UrlDatabase";


    public MonitorDatabase(Context context, String dbName) {
        super(context, dbName, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create tables
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.MONITOR_TB + " ("
                + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "url" + " TEXT,"
                + "start_time" + " TEXT,"
                + "uid" + " TEXT,"
                + "end_time" + " TEXT,"
                + "state" + " INTEGER,"
                + "error" + " TEXT,"
                + "note" + " TEXT"
                + ",UNIQUE (" + "id" + ") ON CONFLICT REPLACE)"
        );

        // The UNIQUE clause with ON CONFLICT REPLACE makes an insert whose id_value is already
        // present delete the old row and add the new one, so each id_value is kept once, under a
        // fresh id.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.TAOBAOID_TB + " ("
                + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id_value" + " TEXT,"
                + "uid" + " TEXT"
                + ",UNIQUE (" + "id_value" + ") ON CONFLICT REPLACE)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        VelronoLog.e(TAG, "onUpgrade() from " + oldVersion + " to " + newVersion);

        int version = oldVersion;

        VelronoLog.e(TAG, "after upgrade logic, at version " + version);
        // There are no stepwise upgrade steps, so any old version other than 1 drops both tables
        // and rebuilds them through onCreate.
        if (version != DATABASE_VERSION) {
            db.execSQL("DROP TABLE IF EXISTS " + Tables.MONITOR_TB);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.TAOBAOID_TB);
            onCreate(db);
        }

    }

    interface Tables {
        String MONITOR_TB = "monitor";
        String TAOBAOID_TB = "visited_taobao_id";
    }

}
