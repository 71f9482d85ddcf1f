/*
 * Each method logs one payment stage as an event named after the stage with the amount after a
 * colon, so paySDKSuccess(4.99) logs "paySDKSuccess:4.99"; a null amount appends "null".
 */
package org.cocos2dx.cpp;

import com.evvelio.GApplication;

import app.dialog.BitmapCache;

/**
 * Payment analytics, recorded as BitmapCache.logEvent records of the event and the amount.
 */
public class TJ {

	public static void paySDKRequest(Double money) {
		BitmapCache.logEvent(GApplication.getInstance(), "paySDKRequest:" + money);
	}

	public static void paySDKCancel(Double money) {
		BitmapCache.logEvent(GApplication.getInstance(), "paySDKCancel:" + money);
	}

	public static void paySDKFailed(Double money) {
		BitmapCache.logEvent(GApplication.getInstance(), "paySDKFailed:" + money);
	}

	public static void paySDKSuccess(Double money) {
		BitmapCache.logEvent(GApplication.getInstance(), "paySDKSuccess:" + money);
	}
}
