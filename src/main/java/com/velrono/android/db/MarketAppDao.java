/*
 * Saves ScreenLockVelronoAppDetailBean entries in the "market_app" table and loads them back.
 * Every column written is also read back: package name, id, last show time, the
 * only-show-in-activity value, and start and end times. A bean therefore survives a save and a
 * load intact across these six columns. Both directions return null when given null.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.bean.ScreenLockVelronoAppDetailBean;
import com.velrono.android.util.DatabaseUtil;

/**
 * Stores ScreenLockVelronoAppDetailBean rows in the "market_app" table.
 */
public class MarketAppDao extends AbstractDao<ScreenLockVelronoAppDetailBean> {

    public MarketAppDao(final Context context) {
        super(context);
    }

    @Override
    protected ContentValues ObjectToContentValues(final ScreenLockVelronoAppDetailBean marketApp) {
        ContentValues values;
        if (marketApp == null) {
            values = null;
        } else {
            values = new ContentValues();
            // Only the package name passes through DatabaseUtil.null2Blank; the numeric fields are
            // put as the bean returns them.
            values.put("package_name", DatabaseUtil.null2Blank(marketApp.getPackageName()));
            values.put("id", marketApp.getId());
            values.put("last_show_time", marketApp.getLastShowTime());
            values.put("only_show_in_activity", marketApp.getOnlyShowInActivity());
            values.put("start_time", marketApp.getStartTime());
            values.put("end_time", marketApp.getEndTime());
        }
        return values;
    }

    @Override
    protected ScreenLockVelronoAppDetailBean getObjectFromCursor(final Cursor cursor) {
        ScreenLockVelronoAppDetailBean app;
        if (cursor == null) {
            app = null;
        } else {
            app = new ScreenLockVelronoAppDetailBean();
            app.setPackageName(DatabaseUtil.getStringFromCursor(cursor, "package_name"));
            app.setId(DatabaseUtil.getIntFromCursor(cursor, "id"));
            app.setLastShowTime(DatabaseUtil.getLongFromCursor(cursor, "last_show_time"));
            // only_show_in_activity is read as an int and is not mapped to a boolean, so whatever
            // number was stored comes back unchanged.
            app.setOnlyShowInActivity(DatabaseUtil.getIntFromCursor(cursor, "only_show_in_activity"));
            app.setStartTime(DatabaseUtil.getLongFromCursor(cursor, "start_time"));
            app.setEndTime(DatabaseUtil.getLongFromCursor(cursor, "end_time"));
        }
        return app;
    }

    @Override
    protected String getTableName() {
        return "market_app";
    }

}
