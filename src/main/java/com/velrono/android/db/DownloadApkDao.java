/*
 * Converts ApkBean objects to and from rows of the "downloaded_apk" table by overriding
 * AbstractDao's table-name and conversion hooks, writing package name, money and app id as three
 * columns and reading the same columns back.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.manager.AppMarketManager.ApkBean;
import com.velrono.android.util.DatabaseUtil;

public class DownloadApkDao extends AbstractDao<ApkBean> {
    public DownloadApkDao(Context context) {
        super(context);
    }
    
    @Override
    protected String getTableName() {
        return "downloaded_apk";
    }
    
    @Override
    protected ContentValues ObjectToContentValues(ApkBean data) {
        
        // A null bean produces null instead of an empty ContentValues.
        if (null == data) {
            return null;
        }
        
        ContentValues temp = new ContentValues();
        
        temp.put("package_name", DatabaseUtil.null2Blank(data.packageName));
        
        // The money field is stored under the column "value", and getObjectFromCursor reads that
        // same column back, so both names must change together.
        temp.put("value", data.money);
        
        temp.put("app_id", data.appId);
        
        return temp;
        
    }
    
    @Override
    protected ApkBean getObjectFromCursor(Cursor cursor) {
        // A null cursor yields a null bean.
        if (null == cursor) {
            return null;
        }
        
        // Only the cursor's current row is read, because this method never moves the cursor.
        String packageName = DatabaseUtil.getStringFromCursor(cursor, "package_name");
        
        int money = DatabaseUtil.getIntFromCursor(cursor, "value");
        
        int appId = DatabaseUtil.getIntFromCursor(cursor, "app_id");
        
        ApkBean bean = new ApkBean();
        bean.packageName = packageName;
        bean.money = money;
        bean.appId = appId;
        
        return bean;
    }
    
}
