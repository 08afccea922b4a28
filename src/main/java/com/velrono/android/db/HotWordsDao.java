/*
 * Caches HotWordBean objects in the "suggestions" table, round-tripping keyword, typeid, typename
 * and updated. Writing turns a bean into ContentValues and reading rebuilds one from the cursor's
 * current row, so all four fields survive a save and a load. Both directions return null when
 * given null.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.bean.HotWordBean;
import com.velrono.android.util.DatabaseUtil;

/**
 * HotWords cache key-value store.
 */
public class HotWordsDao extends AbstractDao<HotWordBean> {

    public HotWordsDao(final Context context) {
        super(context);
    }

    @Override
    public ContentValues ObjectToContentValues(final HotWordBean bean) {
        ContentValues values;
        if (bean == null) {
            values = null;
        } else {
            values = new ContentValues();
            values.put("keyword", DatabaseUtil.null2Blank(bean.getKeyword()));
            values.put("typeid", DatabaseUtil.null2Blank(bean.getTypeid()));
            values.put("typename", DatabaseUtil.null2Blank(bean.getTypename()));
            // updated comes from the bean rather than being stamped here, unlike the history
            // stores. It is read back with getIntFromCursor.
            values.put("updated", bean.getUpdated());
        }
        return values;
    }

    @Override
    public HotWordBean getObjectFromCursor(final Cursor cursor) {
        HotWordBean bean;
        if (cursor == null) {
            bean = null;
        } else {
            bean = new HotWordBean();
            bean.setKeyword(DatabaseUtil.getStringFromCursor(cursor, "keyword"));
            bean.setTypeid(DatabaseUtil.getStringFromCursor(cursor, "typeid"));
            bean.setTypename(DatabaseUtil.getStringFromCursor(cursor, "typename"));
            bean.setUpdated(DatabaseUtil.getIntFromCursor(cursor, "updated"));
        }
        return bean;
    }

    @Override
    protected String getTableName() {
        // The table name differs from the class name: hot words are kept in "suggestions".
        return "suggestions";
    }

}
