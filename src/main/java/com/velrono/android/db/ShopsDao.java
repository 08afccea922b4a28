/*
 * Caches ShopBean objects in the "shops" table. Writing stores id, name, url, thumb, velrono, the
 * mIsWap field, and two columns set here, updated and isoften. Reading restores the same bean
 * fields but not updated or isoften. Both directions return null when given null.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.bean.ShopBean;
import com.velrono.android.util.DatabaseUtil;

/**
 * Shops cache key-value store.
 */
public class ShopsDao extends AbstractDao<ShopBean> {

    public ShopsDao(final Context context) {
        super(context);
    }

    @Override
    public ContentValues ObjectToContentValues(final ShopBean shopBean) {
        ContentValues values;
        if (shopBean == null) {
            values = null;
        } else {
            values = new ContentValues();
            // updated is stamped in milliseconds since the epoch, whereas the history stores use
            // seconds, so these values are about 1000 times larger.
            values.put("updated", System.currentTimeMillis());
            values.put("id", shopBean.getId());
            values.put("name", DatabaseUtil.null2Blank(shopBean.getName()));
            values.put("url", DatabaseUtil.null2Blank(shopBean.getUrl()));
            values.put("thumb", DatabaseUtil.null2Blank(shopBean.getThumb()));
            values.put("velrono", DatabaseUtil.null2Blank(shopBean.getVelrono()));
            // mIsWap is accessed directly as a field rather than through a getter, and it is read
            // back as an int.
            values.put("iswap", shopBean.mIsWap);
            // isoften is written as 0 each time a bean is converted, whatever the bean holds.
            values.put("isoften", 0);
        }
        return values;
    }

    @Override
    public ShopBean getObjectFromCursor(final Cursor cursor) {
        ShopBean bean;
        if (cursor == null) {
            bean = null;
        } else {
            bean = new ShopBean();
            bean.setVelrono(DatabaseUtil.getStringFromCursor(cursor, "velrono"));
            bean.setId(DatabaseUtil.getIntFromCursor(cursor, "id"));
            bean.setName(DatabaseUtil.getStringFromCursor(cursor, "name"));
            bean.setThumb(DatabaseUtil.getStringFromCursor(cursor, "thumb"));
            bean.setUrl(DatabaseUtil.getStringFromCursor(cursor, "url"));
            bean.mIsWap = DatabaseUtil.getIntFromCursor(cursor, "iswap");
        }
        return bean;
    }

    @Override
    protected String getTableName() {
        return "shops";
    }

}
