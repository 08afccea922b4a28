/*
 * Persists PullNotify notifications in the "pushnotify" table, round-tripping id, content,
 * interval, link, time, title and type. ObjectToContentValues flattens a bean into a row and
 * getObjectFromCursor rebuilds one from the cursor's current row. Both return null when given
 * null.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.bean.PullNotify;
import com.velrono.android.util.DatabaseUtil;

/**
 * PushNotify key-value store.
 */
public class PushNotifyDao extends AbstractDao<PullNotify> {

    public PushNotifyDao(final Context context) {
        super(context);
    }

    @Override
    public ContentValues ObjectToContentValues(final PullNotify bean) {
        ContentValues values;
        if (bean == null) {
            values = null;
        } else {
            values = new ContentValues();
            values.put("id", DatabaseUtil.null2Blank(bean.getId()));
            values.put("content", DatabaseUtil.null2Blank(bean.getContent()));
            // The interval is the only non-text field. It is stored under the column intval and
            // read back with getLongFromCursor.
            values.put("intval", bean.getInterval());
            // Column names here differ from the bean's property names (link goes to btn_link,
            // interval to intval), so any rename must be made in both methods together.
            values.put("btn_link", DatabaseUtil.null2Blank(bean.getLink()));
            // The bean's time value is stored as text under lunch_time and read back as a string.
            values.put("lunch_time", DatabaseUtil.null2Blank(bean.getTime()));
            values.put("title", DatabaseUtil.null2Blank(bean.getTitle()));
            values.put("type", DatabaseUtil.null2Blank(bean.getType()));
        }
        return values;
    }

    @Override
    public PullNotify getObjectFromCursor(final Cursor cursor) {
        PullNotify bean;
        if (cursor == null) {
            bean = null;
        } else {
            bean = new PullNotify();
            bean.setId(DatabaseUtil.getStringFromCursor(cursor, "id"));
            bean.setContent(DatabaseUtil.getStringFromCursor(cursor, "content"));
            bean.setInterval(DatabaseUtil.getLongFromCursor(cursor, "intval"));
            bean.setLink(DatabaseUtil.getStringFromCursor(cursor, "btn_link"));
            bean.setTime(DatabaseUtil.getStringFromCursor(cursor, "lunch_time"));
            bean.setTitle(DatabaseUtil.getStringFromCursor(cursor, "title"));
            bean.setType(DatabaseUtil.getStringFromCursor(cursor, "type"));
        }
        return bean;
    }

    @Override
    protected String getTableName() {
        return "pushnotify";
    }

}
