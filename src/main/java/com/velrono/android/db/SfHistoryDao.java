/*
 * Stores search keywords, as SuggestionHistoryBean objects, in the "sf_history" table. Only the
 * bean's content is kept, in the keyword column, and reading returns a bean with only its content
 * set. Both directions return null when given null.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.bean.SuggestionHistoryBean;
import com.velrono.android.util.DatabaseUtil;

/**
 * Search history key-value store.
 */
public class SfHistoryDao extends AbstractDao<SuggestionHistoryBean> {

    public SfHistoryDao(final Context context) {
        super(context);
    }

    @Override
    public ContentValues ObjectToContentValues(final SuggestionHistoryBean bean) {
        ContentValues values;
        if (bean == null) {
            values = null;
        } else {
            values = new ContentValues();
            // updated is not taken from the bean but stamped in whole seconds since the epoch when
            // the values are built. A clock reading of 1,700,000,000,999 ms stores 1,700,000,000.
            values.put("updated", System.currentTimeMillis() / 1000);
            values.put("keyword", DatabaseUtil.null2Blank(bean.getContent()));
        }
        return values;
    }

    @Override
    public SuggestionHistoryBean getObjectFromCursor(final Cursor cursor) {
        SuggestionHistoryBean bean;
        if (cursor == null) {
            bean = null;
        } else {
            bean = new SuggestionHistoryBean();
            bean.setContent(DatabaseUtil.getStringFromCursor(cursor, "keyword"));
        }
        return bean;
    }

    @Override
    protected String getTableName() {
        return "sf_history";
    }

}
