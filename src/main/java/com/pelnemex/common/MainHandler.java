/*
 * One shared Handler bound to the main Looper, so work posted from any thread runs on the UI
 * thread. Its handleMessage only calls the default behaviour.
 */
package com.pelnemex.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 主线程Handler.
 * 
 *
 */
public class MainHandler {
	
	private static Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};
	};

	public static Handler getHandler() {
		return handler;
	}
}
