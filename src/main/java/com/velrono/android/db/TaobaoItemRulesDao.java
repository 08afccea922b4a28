package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.bean.TaobaoRegexBean;
import com.velrono.android.util.DatabaseUtil;

/**
 * Maps TaobaoRegexBean to the "taobaoitemrules" table.
 */
public class TaobaoItemRulesDao extends AbstractDao<TaobaoRegexBean> {

    public TaobaoItemRulesDao(Context c) {
        super(c);
    }

    @Override
    public ContentValues ObjectToContentValues(TaobaoRegexBean info) {
        if (info == null)
            return null;
        ContentValues values = new ContentValues();
        values.put("host", DatabaseUtil.null2Blank(info.getHost()));
        values.put("regex", DatabaseUtil.null2Blank(info.getRegex()));
        // "updated" is written on save but never read back, so beans built from a cursor carry
        // only host and regex.
        values.put("updated", info.getUpdated());
        return values;
    }

    @Override
    public TaobaoRegexBean getObjectFromCursor(Cursor c) {
        if (c == null)
            return null;
        TaobaoRegexBean info = new TaobaoRegexBean();
        info.setHost(DatabaseUtil.getStringFromCursor(c, "host"));
        info.setRegex(DatabaseUtil.getStringFromCursor(c, "regex"));
        return info;
    }

    @Override
    protected String getTableName() {
        return "taobaoitemrules";
    }

}
