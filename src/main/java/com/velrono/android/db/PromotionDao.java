/*
 * Records promotion show ids as Integer values in the "promotion_show_id" table, one show_id
 * column per row. The Integer itself is the stored object. Writing puts it into show_id, and
 * reading returns that column from the cursor's current row as an int, autoboxed. Null maps to
 * null in both directions.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.util.DatabaseUtil;

public class PromotionDao extends AbstractDao<Integer> {

    public PromotionDao(final Context context) {
        super(context);
    }

    @Override
    protected ContentValues ObjectToContentValues(final Integer showId) {
        ContentValues values;
        if (showId == null) {
            values = null;
        } else {
            values = new ContentValues();
            values.put("show_id", showId);
        }
        return values;
    }

    @Override
    protected Integer getObjectFromCursor(final Cursor cursor) {
        Integer showId;
        if (cursor == null) {
            showId = null;
        } else {
            showId = DatabaseUtil.getIntFromCursor(cursor, "show_id");
        }
        return showId;
    }

    @Override
    protected String getTableName() {
        return "promotion_show_id";
    }

}
