package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.bean.SplashBean;
import com.velrono.android.util.DatabaseUtil;

/**
 * Maps SplashBean to and from rows of the "splash" table; all five columns are stored as strings.
 */
public class SplashDao extends AbstractDao<SplashBean> {

    public SplashDao(Context c) {
        super(c);
    }

    @Override
    public ContentValues ObjectToContentValues(SplashBean info) {
        // A null bean yields null values instead of an empty row.
        if (info == null)
            return null;
        ContentValues values = new ContentValues();
        values.put("id", DatabaseUtil.null2Blank(info.getId()));
        values.put("ad_url", DatabaseUtil.null2Blank(info.getAdUrl()));
        values.put("bg_url", DatabaseUtil.null2Blank(info.getBgUrl()));
        values.put("start_time", DatabaseUtil.null2Blank(info.getStartTime()));
        values.put("end_time", DatabaseUtil.null2Blank(info.getEndTime()));
        return values;
    }

    @Override
    public SplashBean getObjectFromCursor(Cursor c) {
        // Reads only the row the cursor is on; the caller must position it first, since this
        // method never moves it.
        if (c == null)
            return null;
        SplashBean info = new SplashBean();
        info.setId(DatabaseUtil.getStringFromCursor(c, "id"));
        info.setAdUrl(DatabaseUtil.getStringFromCursor(c, "ad_url"));
        info.setBgUrl(DatabaseUtil.getStringFromCursor(c, "bg_url"));
        info.setStartTime(DatabaseUtil.getStringFromCursor(c, "start_time"));
        info.setEndTime(DatabaseUtil.getStringFromCursor(c, "end_time"));
        return info;
    }

    @Override
    protected String getTableName() {
        return "splash";
    }

}
