/*
 * Converts Shop objects for the mall table by flattening the nested image and action beans into
 * columns and rebuilding them on read. The favourite flag is written as 1 or 0 and is read back as
 * true only for the value 1.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.bean.ImageBean;
import com.velrono.android.bean.Shop;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.util.DatabaseUtil;
import com.velrono.android.util.Utils;

/**
 * Maps Shop objects to and from the "mall" table, including the image URL and action fields.
 */
public class BrandShopsDao extends AbstractDao<Shop> {

	public BrandShopsDao(Context context) {
		super(context);
	}

	@Override
	protected String getTableName() {
		return "mall";
	}

	/**
	 * Object to ContentValues
	 **/
	@Override
	public ContentValues ObjectToContentValues(Shop data) {
		ContentValues values;
		if (data == null) {
			values = null;
		} else {
			values = new ContentValues();
			values.put("id", data.getId());
			values.put("type", data.getType());
			values.put("velrono", Utils.nullToBlank(data.getVelrono()));
			values.put("name", Utils.nullToBlank(data.getName()));
			values.put("local_type", data.getLocalType());
			values.put("is_fav", data.isFav() ? 1 : 0);
			ImageBean img = data.getImg();
			// The image and action columns are written only when those beans exist, so a Shop
			// without them leaves those columns out of the values entirely.
			if (img != null) {
				values.put("img_url", Utils.nullToBlank(img.getUrl()));
			}
			SuperfanActionBean action = data.getAction();
			if (action != null) {
				values.put("action_link", Utils.nullToBlank(action.getLink()));
				values.put("action_type", action.getType());
			}
		}
		return values;
	}

	/**
	 * Cursor to Object
	 **/
	@Override
	public Shop getObjectFromCursor(Cursor cursor) {
		Shop data;
		if (cursor == null) {
			data = null;
		} else {
			data = new Shop();
			data.setId(DatabaseUtil.getIntFromCursor(cursor, "id"));
			data.setName(DatabaseUtil.getStringFromCursor(cursor, "name"));
			data.setVelrono(DatabaseUtil.getStringFromCursor(cursor, "velrono"));
			data.setType(DatabaseUtil.getIntFromCursor(cursor, "type"));
			data.setFav(DatabaseUtil.getIntFromCursor(cursor, "is_fav") == 1);
			data.setLocalType(DatabaseUtil.getIntFromCursor(cursor, "local_type"));
			
			// Reading always builds an ImageBean and a SuperfanActionBean, even when their columns
			// were never written, so a loaded Shop never has a null image or action. The URL and
			// link then hold whatever the cursor helpers return for empty columns.
			ImageBean img = new ImageBean();
			img.setUrl(DatabaseUtil.getStringFromCursor(cursor, "img_url"));
			data.setImg(img);
			
			SuperfanActionBean action = new SuperfanActionBean();
			action.setType(DatabaseUtil.getIntFromCursor(cursor, "action_type"));
			action.setLink(DatabaseUtil.getStringFromCursor(cursor, "action_link"));
			data.setAction(action);
		}
		return data;
	}

}
