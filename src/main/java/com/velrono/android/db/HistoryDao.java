/*
 * Stores search keywords, as SuggestionHistoryBean objects, in the "history" table. The bean's
 * content becomes the keyword column and its title becomes keywordCataLog, and reading reverses
 * that mapping. Both directions return null when given null.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.bean.SuggestionHistoryBean;
import com.velrono.android.util.DatabaseUtil;

/**
 * Search history key value store.
 */
public class HistoryDao extends AbstractDao<SuggestionHistoryBean> {

    public HistoryDao(final Context context) {
        super(context);
    }

    @Override
    public ContentValues ObjectToContentValues(final SuggestionHistoryBean object) {
        ContentValues values;
        if (object == null) {
            values = null;
        } else {
            values = new ContentValues();
            // updated is not taken from the bean but stamped in whole seconds since the epoch when
            // the values are built. A clock reading of 1,700,000,000,500 ms stores 1,700,000,000.
            values.put("updated", System.currentTimeMillis() / 1000);
            values.put("keyword", DatabaseUtil.null2Blank(object.getContent()));
            values.put("keywordCataLog", DatabaseUtil.null2Blank(object.getTitle()));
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
            bean.setTitle(DatabaseUtil.getStringFromCursor(cursor, "keywordCataLog"));
            bean.setContent(DatabaseUtil.getStringFromCursor(cursor, "keyword"));
        }
        return bean;
    }

    @Override
    protected String getTableName() {
        return "history";
    }

}
