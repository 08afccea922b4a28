/*
 * Persists InterstitialBean records in the "interstitial" table with a full round trip. The fields
 * are id, image MD5, image URL, link URL, page name, begin and end times, and a shown flag.
 * ObjectToContentValues flattens a bean into a row and getObjectFromCursor rebuilds one from the
 * cursor's current row; both return null when given null.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.bean.InterstitialBean;
import com.velrono.android.util.DatabaseUtil;

/**
 * Interstitial key-value store.
 */
public class InterstitialDao extends AbstractDao<InterstitialBean> {

    public InterstitialDao(final Context context) {
        super(context);
    }

    @Override
    public ContentValues ObjectToContentValues(final InterstitialBean bean) {
        ContentValues values;
        if (bean == null) {
            values = null;
        } else {
            values = new ContentValues();
            values.put("id", DatabaseUtil.null2Blank(bean.getId()));
            values.put("img_md5", DatabaseUtil.null2Blank(bean.getImgMd5()));
            values.put("img_url", DatabaseUtil.null2Blank(bean.getImgUrl()));
            values.put("link_url", DatabaseUtil.null2Blank(bean.getLinkUrl()));
            values.put("page_name", DatabaseUtil.null2Blank(bean.getPageName()));
            // Begin and end times are put as the bean returns them and are read back with
            // getLongFromCursor.
            values.put("time_begin", bean.getTimeOfBegin());
            values.put("time_end", bean.getTimeOfEnd());
            // The shown flag is stored as the integer 1 or 0 so that it fits a numeric column.
            values.put("has_show", bean.isHasShow() ? 1 : 0);
        }
        return values;
    }

    @Override
    public InterstitialBean getObjectFromCursor(final Cursor cursor) {
        InterstitialBean bean;
        if (cursor == null) {
            bean = null;
        } else {
            bean = new InterstitialBean();
            bean.setId(DatabaseUtil.getStringFromCursor(cursor, "id"));
            bean.setImgMd5(DatabaseUtil.getStringFromCursor(cursor, "img_md5"));
            bean.setImgUrl(DatabaseUtil.getStringFromCursor(cursor, "img_url"));
            bean.setLinkUrl(DatabaseUtil.getStringFromCursor(cursor, "link_url"));
            bean.setPageName(DatabaseUtil.getStringFromCursor(cursor, "page_name"));
            bean.setTimeOfBegin(
                    DatabaseUtil.getLongFromCursor(cursor, "time_begin"));
            bean.setTimeOfEnd(
                    DatabaseUtil.getLongFromCursor(cursor, "time_end"));
            // Only the exact value 1 counts as shown; 0 or any other number, such as 2, becomes
            // false.
            bean.setHasShow(DatabaseUtil.getIntFromCursor(cursor, "has_show") == 1);
        }
        return bean;
    }

    @Override
    protected String getTableName() {
        return "interstitial";
    }

}
