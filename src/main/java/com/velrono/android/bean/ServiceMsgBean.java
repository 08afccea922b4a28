/*
 * Holds the status part of a service response: the success flag, a result type, a message and an
 * optional JSON payload. extractServiceMsgFromJSON builds one from a response object by reading
 * is_succ, r_type and r_msg. The payload is never read there and is attached later through
 * setContent.
 */
package com.velrono.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回标准有关信息封装类。无论接口是否正确返回，该类均不为空。可通过isSucc判断是否正确返回。
 */
public class ServiceMsgBean
{
	public static final int ERROR_UNKNOWN = 0; // 用于结果不在枚举值中的情况

	public static final int ERROR_NULL = 1; // 网络请求,http内容返回为null

	public static final int ERROR_JSONEXCEPTION = 2; // 网络请求,转换json数据出现异常

	public static final int ERROR_NETWORK = 3; // 网络请求, 网络无网络等

	private boolean isSucc = false; // 返回状态标识：若返回值中is_succ字段为1,则该标识为true；若返回值中is_succ字段不为1，则该标识为false。

	private int resType = ERROR_UNKNOWN; // 出错时有效

	private String resMsg = "";

	/** 可能为空，请用Content!=null,或 getResMsg==null判断返回值以及是否错误 */
	private JSONObject content = null;

	public boolean isSucc()
	{
		return isSucc;
	}

	public void setSucc(boolean isSucc)
	{
		this.isSucc = isSucc;
	}

	/**
	 * 在返回值中is_succ为1时，取值默认为1.不为1，则取返回值中的值
	 */
	public int getResType()
	{
		return resType;
	}

	public void setResType(int resType)
	{
		this.resType = resType;
	}

	public String getResMsg()
	{
		return resMsg;
	}

	public void setResMsg(String resMsg)
	{
		this.resMsg = resMsg;
	}

	public JSONObject getContent()
	{
		return content;
	}

	public void setContent(JSONObject content)
	{
		this.content = content;
	}

	public static ServiceMsgBean extractServiceMsgFromJSON(JSONObject jsonObj)
			throws JSONException
	{
		ServiceMsgBean serviceMsg = new ServiceMsgBean();
		// getInt throws JSONException when is_succ is missing or not numeric; any value other than
		// 1, such as 0 or 2, counts as failure.
		serviceMsg.isSucc = jsonObj.getInt("is_succ") == 1;
		if (serviceMsg.isSucc)
		{
			// On success the type is fixed to 1 and r_type is never read, so a success response
			// need not carry it.
			serviceMsg.resType = 1;
		}
		else
		{
			serviceMsg.resType = jsonObj
					.getInt("r_type");
		}
		// r_msg is required on both paths; if it is missing the method throws and no bean is
		// returned.
		serviceMsg.resMsg = jsonObj.getString("r_msg");
		return serviceMsg;
	}
}
