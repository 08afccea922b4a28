/*
 * Converts HelpBean objects to and from rows of the "helps" table. Writing stores content, id,
 * pid, title and updated. Reading fills only content and title, so a bean read back has no id, pid
 * or updated set by this class. Both directions return null when given null.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.bean.HelpBean;
import com.velrono.android.util.DatabaseUtil;

/**
 * Helps key-value store.
 */
public class HelpsDao extends AbstractDao<HelpBean> {

    public HelpsDao(final Context context) {
        super(context);
    }

    @Override
    public ContentValues ObjectToContentValues(final HelpBean bean) {
        ContentValues values;
        if (bean == null) {
            values = null;
        } else {
            values = new ContentValues();
            // String fields pass through DatabaseUtil.null2Blank before they are put, while
            // updated is stored as the bean returns it.
            values.put("content", DatabaseUtil.null2Blank(bean.getContent()));
            values.put("id", DatabaseUtil.null2Blank(bean.getId()));
            values.put("pid", DatabaseUtil.null2Blank(bean.getPid()));
            values.put("title", DatabaseUtil.null2Blank(bean.getTitle()));
            values.put("updated", bean.getUpdated());
        }
        return values;
    }

    @Override
    public HelpBean getObjectFromCursor(final Cursor cursor) {
        HelpBean bean;
        if (cursor == null) {
            bean = null;
        } else {
            bean = new HelpBean();
            bean.setContent(DatabaseUtil.getStringFromCursor(cursor, "content"));
            bean.setTitle(DatabaseUtil.getStringFromCursor(cursor, "title"));
        }
        return bean;
    }

    @Override
    protected String getTableName() {
        return "helps";
    }

}
