package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.bean.AlarmInfo;
import com.velrono.android.util.DatabaseUtil;

/**
 * Maps AlarmInfo to the "sf_alarm" table. The bean's sfid goes in the "id" column; its own id is
 * read from "_id".
 */
public class SuperfanAlarmDao extends AbstractDao<AlarmInfo> {

    public SuperfanAlarmDao(Context c) {
        super(c);
    }

    @Override
    public ContentValues ObjectToContentValues(AlarmInfo info) {
        if (info == null)
            return null;
        ContentValues values = new ContentValues();
        // These values skip null2Blank, unlike the other DAOs here, so a null getter stores null.
        values.put("id", info.getSfid());
        values.put("ifanli", info.getIfanli());
        values.put("pid", info.getPid());
        values.put("key", info.getKey());
        return values;
    }

    @Override
    public AlarmInfo getObjectFromCursor(Cursor c) {
        if (c == null)
            return null;
        AlarmInfo info = new AlarmInfo();
        info.setSfid(DatabaseUtil.getStringFromCursor(c, "id"));
        info.setIfanli(DatabaseUtil.getStringFromCursor(c, "ifanli"));
        info.setPid(DatabaseUtil.getStringFromCursor(c, "pid"));
        info.setKey(DatabaseUtil.getStringFromCursor(c, "key"));
        // "_id" is only read back; ObjectToContentValues never writes it.
        info.setId(DatabaseUtil.getIntFromCursor(c, "_id"));
        return info;
    }

    @Override
    protected String getTableName() {
        return "sf_alarm";
    }

}
