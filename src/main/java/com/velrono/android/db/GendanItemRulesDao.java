/*
 * Maps TaobaoRegexBean objects to and from rows of the "gendanitemrules" table, where each row
 * pairs a host with a regex and an updated value. ObjectToContentValues builds the row to write,
 * and getObjectFromCursor rebuilds a bean from the cursor's current row. Both return null when
 * given null.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.bean.TaobaoRegexBean;
import com.velrono.android.util.DatabaseUtil;

/**
 * Gendan item rules key-value store.
 */
public class GendanItemRulesDao extends AbstractDao<TaobaoRegexBean> {

    public GendanItemRulesDao(final Context context) {
        super(context);
    }

    @Override
    public ContentValues ObjectToContentValues(final TaobaoRegexBean bean) {
        ContentValues values;
        if (bean == null) {
            values = null;
        } else {
            values = new ContentValues();
            values.put("host", DatabaseUtil.null2Blank(bean.getHost()));
            values.put("regex", DatabaseUtil.null2Blank(bean.getRegex()));
            values.put("updated", bean.getUpdated());
        }
        return values;
    }

    @Override
    public TaobaoRegexBean getObjectFromCursor(final Cursor cursor) {
        TaobaoRegexBean bean;
        if (cursor == null) {
            bean = null;
        } else {
            bean = new TaobaoRegexBean();
            bean.setHost(DatabaseUtil.getStringFromCursor(cursor, "host"));
            // Only host and regex are restored here, so a bean loaded from this table does not
            // carry the stored updated value.
            bean.setRegex(DatabaseUtil.getStringFromCursor(cursor, "regex"));
        }
        return bean;
    }

    @Override
    protected String getTableName() {
        return "gendanitemrules";
    }

}
