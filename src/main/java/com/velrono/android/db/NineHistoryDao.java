/*
 * Stores search keywords as plain strings in the "nine_search_history" table, one keyword column
 * per row. Writing puts the string as given, and reading returns the keyword column from the
 * cursor's current row. Null maps to null in both directions.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.util.DatabaseUtil;

/**
 * Nine search history key-value store.
 */
public class NineHistoryDao extends AbstractDao<String> {

    public NineHistoryDao(final Context context) {
        super(context);
    }

    @Override
    public ContentValues ObjectToContentValues(final String string) {
        ContentValues values;
        if (string == null) {
            values = null;
        } else {
            values = new ContentValues();
            // The keyword is put directly, without DatabaseUtil.null2Blank; the null check above
            // has already kept null out.
            values.put("keyword", string);
        }
        return values;
    }

    @Override
    public String getObjectFromCursor(final Cursor cursor) {
        String string;
        if (cursor == null) {
            string = null;
        } else {
            string = DatabaseUtil.getStringFromCursor(cursor, "keyword");
        }
        return string;
    }

    @Override
    protected String getTableName() {
        return "nine_search_history";
    }
}
