/*
 * Stores area names as FilterActivity.Node rows in the areas table. parseAreas builds the nodes
 * from a JSON reply and tags each one with the reply's version. The mappings write both the title
 * and the version but read back only the title.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.activity.FilterActivity.Node;
import com.velrono.android.util.DatabaseUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreasDao extends AbstractDao<Node> {

    public AreasDao(Context context) {
        super(context);
    }

    @Override
    protected String getTableName() {
        return "areas";
    }

    /**
     * Object to ContentValues
     **/
    @Override
    public ContentValues ObjectToContentValues(Node data) {
        ContentValues values;
        if (data == null) {
            values = null;
        } else {
            values = new ContentValues();
            // Both updated and showName are written, but getObjectFromCursor reads only showName,
            // so a node loaded from the table keeps whatever updated value a new Node starts with.
            values.put("updated", data.updated);
            values.put("showName", DatabaseUtil.null2Blank(data.title));
        }
        return values;
    }

    /**
     * Cursor to Object
     **/
    @Override
    public Node getObjectFromCursor(Cursor cursor) {
        Node data;
        if (cursor == null) {
            data = null;
        } else {
            data = new Node();
            data.title = DatabaseUtil.getStringFromCursor(cursor, "showName");
        }
        return data;
    }

    public static List<Node> parseAreas(JSONObject info) {
        // Walks data, then r_data, then the area array; if any of these is missing, the result is
        // null rather than an empty list.
        List<Node> nodes = null;
        if (info != null) {
            JSONObject jData = info.optJSONObject("data");
            if (jData != null) {
                JSONObject jRData = jData.optJSONObject("r_data");
                if (jRData != null) {
                    JSONArray jArea = jRData.optJSONArray("area");
                    JSONObject attributes = jRData.optJSONObject("@attributes");
                    // With no @attributes object, or no version inside it, every node gets version
                    // 0. The cast truncates toward zero, so 2.0 gives 2000.
                    int version = 0;
                    if (attributes != null) {
                        // Version 1.5 is stored as 1500.
                        version = (int) (attributes.optDouble("version", 0) * 1000);
                    }
                    if (jArea != null) {
                        nodes = new ArrayList<Node>();
                        for (int i = 0; i < jArea.length(); i++) {
                            // Entries that are not JSON objects are skipped; a kept entry with no
                            // value key gets an empty title.
                            JSONObject obj = jArea.optJSONObject(i);
                            if (obj != null) {
                                Node node = new Node();
                                node.title = obj.optString("value");
                                node.updated = version;
                                nodes.add(node);
                            }
                        }
                    }
                }
            }
        }

        return nodes;
    }

}
