/*
 * Base for SQLite helpers that open one named, versioned database and run statements to create or
 * drop its tables.
 */
package com.velrono.android.provider;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

abstract class AbstractDatabase extends SQLiteOpenHelper {
    public AbstractDatabase(Context context, String name, int version) {
        // A null cursor factory makes queries return the default cursors.
        super(context, name, null, version);
    }

    public void createTable(String createSql) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL(createSql);

        } catch (SQLException e) {
        }
    }

    public void deleteTable(SQLiteDatabase db,String tableName) {
        // IF EXISTS lets dropping an absent table succeed without error.
        db.execSQL("DROP TABLE IF EXISTS "+tableName);
    }
}
