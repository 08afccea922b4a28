/*
 * Caches ItemTHSBean items in the "nine_dot_nine" table, round-tripping all fifteen columns. These
 * are id, fanfb, the sold-out flag, newprotag and newprotagmd5, old and current price, original
 * and target URLs, pid, popularity, thumb, title, total count and category id.
 * ObjectToContentValues writes a bean as one row and getObjectFromCursor rebuilds it from the
 * cursor's current row. Both return null when given null.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.bean.ItemTHSBean;
import com.velrono.android.util.DatabaseUtil;

/**
 * Nine dot nine key-value store.
 */
public class NineDotNineDao extends AbstractDao<ItemTHSBean> {

    public NineDotNineDao(final Context context) {
        super(context);
    }

    @Override
    public ContentValues ObjectToContentValues(final ItemTHSBean bean) {
        ContentValues values;
        if (bean == null) {
            values = null;
        } else {
            values = new ContentValues();
            values.put("id", bean.getId());
            values.put("fanfb", bean.getFanFb());
            // The sold-out flag is stored as 1 or 0, and on reading only the exact value 1 counts
            // as sold out.
            values.put("is_soldout", bean.isSoldout() ? 1 : 0);
            // Text fields pass through DatabaseUtil.null2Blank, while newprotagmd5 and the numeric
            // fields are put as the bean returns them.
            values.put("newprotag", DatabaseUtil.null2Blank(bean.getNewprotag()));
            values.put("newprotagmd5", bean.getNewprotagmd5());
            values.put("oldprice", bean.getOldPrice());
            values.put("originalurl", DatabaseUtil.null2Blank(bean.getOriginalUrl()));
            values.put("pid", DatabaseUtil.null2Blank(bean.getPid()));
            values.put("popularity", bean.getPopularity());
            values.put("price", bean.getPrice());
            values.put("targeturl", DatabaseUtil.null2Blank(bean.getTargetUrl()));
            values.put("thumb", DatabaseUtil.null2Blank(bean.getThumb()));
            values.put("title", DatabaseUtil.null2Blank(bean.getTitle()));
            values.put("total_count", bean.getTotal_count());
            values.put("catid", bean.getCatId());
        }
        return values;
    }

    @Override
    public ItemTHSBean getObjectFromCursor(final Cursor cursor) {
        ItemTHSBean bean;
        if (cursor == null) {
            bean = null;
        } else {
            bean = new ItemTHSBean();
            bean.setFanFb(DatabaseUtil.getIntFromCursor(cursor, "fanfb"));
            // The row id is restored with getLongFromCursor and newprotagmd5 with
            // getIntFromCursor. The value named for an md5 is therefore held as a number here, not
            // as text.
            bean.setId(DatabaseUtil.getLongFromCursor(cursor, "id"));
            bean.setNewprotag(DatabaseUtil.getStringFromCursor(cursor, "newprotag"));
            bean.setNewprotagmd5(DatabaseUtil.getIntFromCursor(cursor, "newprotagmd5"));
            // Both prices are read as floats, so a price written as 19.9 comes back as the nearest
            // float value rather than an exact decimal.
            bean.setOldPrice(DatabaseUtil.getFloatFromCursor(cursor, "oldprice"));
            bean.setOriginalUrl(DatabaseUtil.getStringFromCursor(cursor, "originalurl"));
            bean.setPid(DatabaseUtil.getStringFromCursor(cursor, "pid"));
            bean.setPopularity(DatabaseUtil.getIntFromCursor(cursor, "popularity"));
            bean.setPrice(DatabaseUtil.getFloatFromCursor(cursor, "price"));
            bean.setSoldout(DatabaseUtil.getIntFromCursor(cursor, "is_soldout") == 1);
            bean.setTargetUrl(DatabaseUtil.getStringFromCursor(cursor, "targeturl"));
            bean.setThumb(DatabaseUtil.getStringFromCursor(cursor, "thumb"));
            bean.setTitle(DatabaseUtil.getStringFromCursor(cursor, "title"));
            bean.setTotal_count(DatabaseUtil.getIntFromCursor(cursor, "total_count"));
            bean.setCatId(DatabaseUtil.getIntFromCursor(cursor, "catid"));
        }
        return bean;
    }

    @Override
    protected String getTableName() {
        return "nine_dot_nine";
    }

}
