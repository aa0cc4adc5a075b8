/*
 * Static wrappers that log named in-app events through the AppsFlyer SDK instance. Every call goes
 * through safeLogEvent, which catches any exception from the SDK and logs its message, so event
 * logging never throws to the caller.
 */
package com.pelnemex.tracker.appsflyer;

import android.content.Context;

import com.pelnemex.common.logger.Logger;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerEvents {
	
	/**
	 * 记录首次安装事件
	 * @param context Context
	 */
	public static void logFirstInstall(Context context) {
		safeLogEvent(context, "af_first_install", new HashMap<>());
	}
	
	/**
	 * 记录收入事件
	 *
	 * @param context Context
	 */
	public static void logPurchase(Context context) {
		safeLogEvent(context, AFInAppEventType.PURCHASE, new HashMap<>());
	}

	/**
	 * 记录注册事件
	 *
	 * @param context Context
	 */
	public static void logRegistration(Context context) {
		safeLogEvent(context, AFInAppEventType.COMPLETE_REGISTRATION, new HashMap<>());
	}

	/**
	 * 记录自定义事件
	 *
	 * @param context Context
	 * @param eventName String
	 */
	public static void logEvent(Context context, String eventName) {
		// Passes null event values, while the other methods pass an empty map.
		safeLogEvent(context, eventName, null);
	}

	private static void safeLogEvent(Context context, String eventName, Map<String, Object> eventValues) {
		try {
			AppsFlyerLib.getInstance().logEvent(context, eventName, eventValues);

		} catch (Exception ex) {
			Logger.errorTagged("AppsFlyerUtil", "safeLogEvent error: " + ex.getMessage());
		}
	}
}
