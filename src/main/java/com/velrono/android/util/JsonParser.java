/*
 * Static helpers read single typed values from an org.json JSONObject, returning null, zero or a
 * caller default instead of throwing JSONException, and printing the stack trace of each one
 * caught. getServiceMsg turns an is_succ/r_type/r_msg reply into a ServiceMsgBean, and getAreaList
 * collects the text inside <a> elements from an XmlPullParser stream.
 */
package com.velrono.android.util;

import com.velrono.android.bean.ServiceMsgBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class JsonParser {

    /**
     * 精确捕获异常
     */
    public static String getStringSafe(JSONObject json, String key) {
        // Returns null when key is missing; numbers come back as their text, e.g. 5 as "5".
        String value = null;
        try {
            value = json.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }
    
    /**
     * 精确捕获异常
     */
    public static int getIntSafe(JSONObject json, String key, int defaultValue) {
        // Returns defaultValue when key is missing or not convertible; org.json also accepts
        // numeric strings, so "12" yields 12.
        try {
            defaultValue = json.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }
    
    /**
     * 精确捕获异常
     */
    public static double getDoubleSafe(JSONObject json, String key, double defaultValue) {
        try {
            defaultValue = json.getDouble(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }
    
    /**
     * 精确捕获异常
     */
    public static long getLongSafe(JSONObject json, String key, long defaultValue) {
        try {
            defaultValue = json.getLong(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }
    
    /**
     * Uses 0 as the default, so a stored 0 and a missing key look the same to the caller.
     */
    public static int getIntSafe(JSONObject json, String key) {
        int value = 0;
        try {
            value = json.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }
    
    public static double getDoubleSafe(JSONObject json, String key) {
        double value = 0.0;
        try {
            value = json.getDouble(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }
    
    public static long getLongSafe(JSONObject json, String key) {
        long value = 0;
        try {
            value = json.getLong(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }
    
    /**
     * Parses the text form, so "123" and 123 both give 123; a missing key gives 0, while text such
     * as "12.5" throws NumberFormatException, which is not caught here.
     */
    public static long getLongSafely(JSONObject json, String key) {
        long value = 0;
        try {
            value = Long.parseLong(json.getString(key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }
    
    /**
     * A missing key gives 0; unparsable text throws NumberFormatException to the caller.
     */
    public static float getFloatSafe(JSONObject json, String key) {
        float value = 0;
        try {
            value = Float.parseFloat(json.getString(key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }
    
    public static ServiceMsgBean getServiceMsg(String result) throws JSONException {
        ServiceMsgBean serviceMsg = new ServiceMsgBean();
        
        // result must be JSON object text; r_type and r_msg are also required, so a missing key
        // throws rather than returning a partly filled bean.
        JSONObject jsonObj = new JSONObject(result);
        // is_succ equal to 1 means success; any other value means failure. A missing key throws
        // JSONException.
        serviceMsg.setSucc(jsonObj.getInt("is_succ") == 1 );
        serviceMsg.setResType(jsonObj.getInt("r_type"));
        serviceMsg.setResMsg(jsonObj.getString("r_msg"));
        return serviceMsg;
    }
    
    /* 行政区划数据采集类 */
    public static List<CharSequence> getAreaList(XmlPullParser parser) throws XmlPullParserException, IOException {
        // 创建一个集合来保存解析出来的信息
        List<CharSequence> areaLst = new ArrayList<CharSequence>();
        // Reading starts from the parser's current event, so the caller chooses the start point;
        // it runs until END_DOCUMENT.
        int eventType = parser.getEventType(); // 获取当前解析事件类型
        String tagName = null; // 定义用于存放标记名字的变量

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) { // 到达了开始标签
                tagName = parser.getName(); // 获取当前标签的名字
            } else if (eventType == XmlPullParser.END_TAG) { // 到达了结束标签
                // Clearing the name keeps text after a closing tag, such as whitespace between
                // elements, from counting as part of the last <a>.
                tagName = null; // 置空标签
            } else if (eventType == XmlPullParser.TEXT) { // 属性内容
                String text = parser.getText(); // 从XML文档中获取区域地名
                // Matching ignores case, so <A> counts; each TEXT event is its own entry, and text
                // inside <a> after a nested child closes is skipped because tagName was cleared.
                if ("a".equalsIgnoreCase(tagName)) { // 只收集<a>标签中的文本
                    areaLst.add(text);
                }
            }
            eventType = parser.next(); // 再次获取解析事件类型
        }
        return areaLst;
    }
}
