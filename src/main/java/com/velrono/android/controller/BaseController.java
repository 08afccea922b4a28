package com.velrono.android.controller;

import android.content.Context;

public class BaseController extends AbstractController {
	/**
	 * 为每个主页产生的 Controller请务必使用此参数作 为初始化的参数！ 所有的视图操作在其中。
	 * 
	 * @param context
	 */
	public BaseController(Context context) {
		// Every helper in subclasses checks this for null before use, so a null context turns
		// their calls into no-ops.
		this.context = context;
	}

}
