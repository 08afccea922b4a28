/*
 * Keeps package names in the "installed_app" table, one package_name string per row. The string
 * itself is the stored object. Writing puts it into that single column, and reading returns the
 * column from the cursor's current row. Null maps to null in both directions.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.util.DatabaseUtil;

/**
 * Installed app key-value store.
 */
public class InstalledAppDao extends AbstractDao<String> {

    public InstalledAppDao(final Context context) {
        super(context);
    }

    @Override
    protected ContentValues ObjectToContentValues(final String velronoApp) {
        ContentValues values;
        if (velronoApp == null) {
            values = null;
        } else {
            values = new ContentValues();
            values.put("package_name", DatabaseUtil.null2Blank(velronoApp));
        }
        return values;
    }

    @Override
    protected String getObjectFromCursor(final Cursor cursor) {
        String app;
        if (cursor == null) {
            app = null;
        } else {
            app = DatabaseUtil.getStringFromCursor(cursor, "package_name");
        }
        return app;
    }

    @Override
    protected String getTableName() {
        return "installed_app";
    }

}
