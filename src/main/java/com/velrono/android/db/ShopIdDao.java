/*
 * Stores shop records as string arrays in the "shop_id" table, using array positions in place of a
 * bean: index 0 is sid, 1 is name, 2 is color and 3 is logo. Reading builds a four-element array
 * from the cursor's current row.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.util.DatabaseUtil;

/**
 * Shop IDs key-value store.
 */
public class ShopIdDao extends AbstractDao<String[]> {

    public ShopIdDao(final Context context) {
        super(context);
    }

    @Override
    public ContentValues ObjectToContentValues(final String[] strings) {
        ContentValues values;
        // An array with fewer than two entries gives null, because sid and name are both required.
        // Color and logo are put only when present, so {"12", "Shop"} writes just sid and name,
        // and entries past index 3 are ignored.
        if (strings == null || strings.length < 2) {
            values = null;
        } else {
            values = new ContentValues();
            values.put("sid", strings[0]);
            values.put("name", strings[1]);
            if (strings.length > 2) {
                values.put("color", strings[2]);
            }
            if (strings.length > 3) {
                values.put("logo", strings[3]);
            }
        }
        return values;
    }

    @Override
    public String[] getObjectFromCursor(final Cursor cursor) {
        String[] strings;
        if (cursor == null) {
            strings = null;
        } else {
            strings = new String[4];
            strings[0] = DatabaseUtil.getStringFromCursor(cursor, "sid");
            strings[1] = DatabaseUtil.getStringFromCursor(cursor, "name");
            // Carriage returns are stripped from the stored color, so "#ff0000\r" reads back as
            // "#ff0000".
            strings[2] = DatabaseUtil.getStringFromCursor(cursor, "color").replaceAll("\r", "");
            strings[3] = DatabaseUtil.getStringFromCursor(cursor, "logo");
        }
        return strings;
    }

    @Override
    protected String getTableName() {
        return "shop_id";
    }

}
