/*
 * Keeps shop search history as plain strings in the "shophistory" table, one keyword column per
 * row. Writing stores the string after DatabaseUtil.null2Blank, and reading returns the keyword
 * column from the cursor's current row. Null maps to null in both directions.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.util.DatabaseUtil;

/**
 * Shop history key-value store.
 */
public class ShopHistoryDao extends AbstractDao<String> {

    public ShopHistoryDao(final Context context) {
        super(context);
    }

    @Override
    public ContentValues ObjectToContentValues(final String string) {
        ContentValues values;
        if (string == null) {
            values = null;
        } else {
            values = new ContentValues();
            // The null check above has already returned for null, so null2Blank only receives
            // non-null strings here.
            values.put("keyword", DatabaseUtil.null2Blank(string));
        }
        return values;
    }

    @Override
    public String getObjectFromCursor(final Cursor cursor) {
        String history;
        if (cursor == null) {
            history = null;
        } else {
            history = DatabaseUtil.getStringFromCursor(cursor, "keyword");
        }
        return history;
    }

    @Override
    protected String getTableName() {
        return "shophistory";
    }

}
