/*
 * Declares the four-step callback contract used by controllers and holds the Context that
 * subclasses set and use for their work.
 */
package com.velrono.android.controller;

import android.content.Context;

public abstract class AbstractController {
	public interface IAdapter<T>{
		/** 在消息发送之前执行 */
		public void requestStart();
		/** 在消息发送之后状态成功时执行 */		
		public void requestSuccess(T mContent);
		/** 在消息发送之后状态异常时执行 */	
		public void requestError(int errorCode, String errorMsg);
		/** 在消息发送之后执行 */	
		public void requestEnd();
	}

	protected Context context;
}
