/*
 * Maps ActionLog records to and from the action_log table. Both directions use the same ten column
 * names, so adding or renaming a column means changing ObjectToContentValues and
 * getObjectFromCursor together. Otherwise rows written by one method will not be read back by the
 * other.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.bean.ActionLog;
import com.velrono.android.util.DatabaseUtil;

public class ActionLogDao extends AbstractDao<ActionLog> {

    public ActionLogDao(Context context) {
        super(context);
    }

    @Override
    protected String getTableName() {
        return "action_log";
    }

    /**
     * Object to ContentValues
     **/
    @Override
    public ContentValues ObjectToContentValues(ActionLog data) {
        // A null log maps to null instead of an empty ContentValues.
        ContentValues values;
        if (data == null) {
            values = null;
        } else {
            values = new ContentValues();
            values.put("devid", data.getDevid());
            values.put("duration", data.getDuration());
            values.put("eventData", data.getEventData());
            values.put("eventId", data.getEventId());
            values.put("eventSubId", data.getEventSubId());
            values.put("mc", data.getMc());
            values.put("src", data.getSrc());
            values.put("ts", data.getTs());
            values.put("uid", data.getUid());
            values.put("version", data.getVersion());
        }
        return values;
    }

    /**
     * Cursor to Object
     **/
    @Override
    public ActionLog getObjectFromCursor(Cursor cursor) {
        ActionLog data;
        if (cursor == null) {
            data = null;
        } else {
            // Mapping reads only the cursor's current row; AbstractDao moves the cursor between
            // calls.
            data = new ActionLog();
            data.setDevid(DatabaseUtil.getStringFromCursor(cursor, "devid"));
            data.setDuration(DatabaseUtil.getStringFromCursor(cursor, "duration"));
            data.setEventData(DatabaseUtil.getStringFromCursor(cursor, "eventData"));
            data.setEventId(DatabaseUtil.getStringFromCursor(cursor, "eventId"));
            data.setEventSubId(DatabaseUtil.getStringFromCursor(cursor, "eventSubId"));
            data.setMc(DatabaseUtil.getStringFromCursor(cursor, "mc"));
            // Column types differ on read: src is read as an int and ts as a long, while every
            // other column is read as a string, so those two setters must keep their numeric
            // types.
            data.setSrc(DatabaseUtil.getIntFromCursor(cursor, "src"));
            data.setTs(DatabaseUtil.getLongFromCursor(cursor, "ts"));
            data.setUid(DatabaseUtil.getStringFromCursor(cursor, "uid"));
            data.setVersion(DatabaseUtil.getStringFromCursor(cursor, "version"));
        }
        return data;
    }

}
