/*
 * Configures and starts the AppsFlyer SDK, then turns its conversion data into a channel string
 * reported through a MediaSourceCallback. Setters on the singleton run before init, which applies
 * debug or out-of-store settings, device identifiers and session options, starts the SDK with the
 * conversion listener, and queues a background OAID session restart. Each conversion result picks
 * a channel from media_source, adset id, af_channel, agency or af_prt and caches it for later
 * launches. The same result drives the first-install, attribution and retention events, whose
 * state lives under the AppsflyerConfig preferences name.
 */
package com.pelnemex.tracker.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.pelnemex.common.DeviceUtil2;
import com.pelnemex.common.StringUtils;
import com.pelnemex.common.Thread.ThreadPoolManager;
import com.pelnemex.common.date.DateUtils;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.common.storage.PreferencesHelper;
import com.pelnemex.tracker.behavior.BehaviorTracker;
import com.pelnemex.tracker.firebase.FirebaseTracker;
import com.pelnemex.tracker.myflyer.FlyerUtil;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

public class AppsFlyerHelper {

	private Context context;
	private String apDevKey;
	private boolean debugMode;
	private Application application;
	private String outOfStore;
	private String tag = "AppsFlyerHelper";
	/**
	 * API level from which the session gap is set and reportTrackSession restarts the session;
	 * from level 29 the SDK also collects OAID.
	 */
	public final int minSdkLevel = 23;
	public final int oaidSdkLevel = 29;
	private MediaSourceCallback callback;
	private String behaviorKey;

	private AppsFlyerHelper() {
	}

	private void notifyMediaSource(String mediaSource) {
		Logger.debugTagged(tag, "changeAppChannel mediaSource: " + mediaSource);
		if (callback != null) {
			callback.onChannelChanged(mediaSource);
		}
	}

	/**
	 * Always passes the IMEI. From API 26 Android ID collection is turned off; below that the
	 * Android ID is passed explicitly.
	 */
	private void setDeviceIds() {
		String mImei = DeviceUtil2.getImei(context);
		AppsFlyerLib.getInstance().setImeiData(mImei);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// 8.0+时避免采集ANDROID_ID
			AppsFlyerLib.getInstance().setCollectAndroidID(false);
		} else {
			String mAndroidId = DeviceUtil2.getAndroidId(context);
			AppsFlyerLib.getInstance().setAndroidIdData(mAndroidId);
		}
	}

	/**
	 * 读取缓存的中心，用于获取渠道失败时，使用上一次的渠道
	 */
	private final String prefsName = "AppsflyerConfig";
	private final String mediaSourceKey = "MediaSourceCache";

	/**
	 * Returns null when no channel has been cached or the preferences can't be read.
	 */
	private String readCachedMediaSource(Context context) {
		try {
			SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			return sp.getString(mediaSourceKey, null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static AppsFlyerHelper getInstance() {
		return InstanceHolder.instance;
	}

	private static class InstanceHolder {
		public static final AppsFlyerHelper instance = new AppsFlyerHelper();
	}

	public AppsFlyerHelper setCallback(MediaSourceCallback callback) {
		this.callback = callback;
		return this;
	}

	public AppsFlyerHelper setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
		return this;
	}

	public AppsFlyerHelper setOutOfStore(String s) {
		outOfStore = s;
		return this;
	}

	public AppsFlyerHelper setBehaviorKey(String behaviorKey) {
		this.behaviorKey = behaviorKey;
		return this;
	}

	/**
	 * setDebugMode and setOutOfStore must be called before this to take effect, because
	 * initAppsFlyer reads them at once. SDK errors are logged, not thrown.
	 */
	public void init(Application application, String apDevKey) {
		this.application = application;
		this.context = application.getApplicationContext();
		this.apDevKey = apDevKey;
		try {
			initAppsFlyer();
		} catch (Exception e) {
			Logger.errorTagged(tag, "initAF" + " error:" + e.getMessage());
		}
	}

	private void initAppsFlyer() {

		//调试模式
		if (this.debugMode) {
			// Debug mode overrides outOfStore for the SDK, though the field itself is still sent
			// with the attribution upload.
			AppsFlyerLib.getInstance().setOutOfStore("Debug");
			//开启debug日志
			AppsFlyerLib.getInstance().setDebugLog(true);
		} else if (outOfStore != null) {
			AppsFlyerLib.getInstance().setOutOfStore(outOfStore);
		}

		// Configuration comes before start so that device ids and session options apply to the
		// first session.
		configureSdk();

		startTracking();

		reportOaidSession();
	}

	/**
	 * 配置sdk
	 */
	private void configureSdk() {
		setDeviceIds();

		if (Build.VERSION.SDK_INT >= minSdkLevel) {
			AppsFlyerLib.getInstance().setMinTimeBetweenSessions(2); //设置两次会话的间隔时间为  2 秒
		}

		if (Build.VERSION.SDK_INT >= oaidSdkLevel) {
			AppsFlyerLib.getInstance().setCollectOaid(true);
		}
	}

	private final AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
		@Override
		public void onConversionDataSuccess(Map<String, Object> conversionData) {
			handleConversionData(conversionData);
		}

		@Override
		public void onConversionDataFail(String s) {
			Logger.debugTagged(tag, "onConversionDataFail: " + s);
			// A failed conversion reports null, not the cached channel used by the empty-channel
			// path in handleConversionData.
			notifyMediaSource(null);
		}

		@Override
		public void onAppOpenAttribution(Map<String, String> map) {
			Logger.debugTagged(tag, "onAppOpenAttribution");
		}

		@Override
		public void onAttributionFailure(String s) {
			Logger.debugTagged(tag, "onAttributionFailure: " + s);
		}
	};

	private void handleConversionData(Map<String, Object> conversionData) {
		// Empty data returns without notifying the callback at all.
		if (conversionData == null || conversionData.size() == 0) {
			return;
		}

		Logger.debugTagged(tag, "conversionData:" + conversionData.toString());

		boolean isFirstLaunch = false;
		String mediaSource = null;
		String adsetId = null;
		String agency = null;

		String afPrt = null;
		String afChannel = null;
		String installTime = null;


		for (String attrName : conversionData.keySet()) {
			switch (attrName) {
				case "is_first_launch":
					Object object = conversionData.get("is_first_launch");
					if (object != null) {
						// Values are cast directly: is_first_launch to Boolean and the other
						// fields to String.
						isFirstLaunch = (boolean) object;
					}
					break;
				case "media_source":
					mediaSource = (String) conversionData.get("media_source");
					break;
				case "af_adset_id":
					adsetId = (String) conversionData.get("af_adset_id");
					break;
				case "install_time":
					installTime = (String) conversionData.get("install_time");
					break;
				case "af_channel":
					afChannel = (String) conversionData.get("af_channel");
					break;
				case "agency":
					agency = (String) conversionData.get("agency");
					break;
				case "af_prt":
					afPrt = (String) conversionData.get("af_prt");
					break;
				default:
					break;
			}
		}

		// 首次安装时记录首次安装事件
		if (isFirstLaunch) {
			AppsFlyerEvents.logFirstInstall(application);

			BehaviorTracker.uploadAttribution(behaviorKey, this.outOfStore, conversionData.toString());
		}
		// Runs on every conversion callback, before channel selection, so the first-open time is
		// stored even when no channel is found.
		recordFirstOpen(isFirstLaunch);

		// With no media_source, an agency that is neither empty nor accepted by isInteger is kept,
		// then such an af_prt, else null. With media_source, an adset id is preferred unless it is
		// empty, passes isInteger or hasSpecialChar, then a usable af_channel, then media_source
		// itself. Example: media_source "x" with no adset id and no af_channel gives "x".
		if (TextUtils.isEmpty(mediaSource)) {
			// mediaSource为空时，则使用agency/af_prt字段，再判断是否为数字
			if (TextUtils.isEmpty(agency) || StringUtils.isInteger(agency)) {
				if (TextUtils.isEmpty(afPrt) || StringUtils.isInteger(afPrt)) {
					agency = null;
				} else {
					agency = afPrt;
				}
			}
		} else {
			// mediaSource有值时，则使用adset/af_channel字段，再判断是否为数字和特殊字符
			if (TextUtils.isEmpty(adsetId) || StringUtils.isInteger(adsetId) || StringUtils.hasSpecialChar(adsetId) ) {
				if (TextUtils.isEmpty(afChannel) || StringUtils.isInteger(afChannel)) {
					agency = mediaSource;
				} else {
					agency = afChannel;
				}
			} else {
				agency = adsetId;
			}
		}

		// On first launch an empty channel is reported as null, not replaced by the cache, and
		// only a non-empty one is cached. On later launches an empty channel falls back to the
		// last cached value.
		if (isFirstLaunch) {
			if (!TextUtils.isEmpty(agency)) {
				cacheMediaSource(context, agency);
			}
			notifyMediaSource(agency);
		} else {
			if (TextUtils.isEmpty(agency)) {
				// 获取到的渠道为空，读取上一次渠道
				String cachedMediaSource = readCachedMediaSource(context);
				notifyMediaSource(cachedMediaSource);
			} else {
				cacheMediaSource(context, agency);
				notifyMediaSource(agency);
			}
		}
	}

	private void cacheMediaSource(Context context, String anAgency) {
		try {
			SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			// apply writes in the background, so a read right after may still see the old value.
			sp.edit().putString(mediaSourceKey, anAgency).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startTracking() {
		// Without a dev key the SDK is never started, so no conversion callback and no channel
		// notification follow.
		if (TextUtils.isEmpty(apDevKey)) {
			Logger.debugTagged(tag, "startTracking apDevKey is null");
			return;
		}
		AppsFlyerLib.getInstance().init(apDevKey, conversionListener, application.getApplicationContext());
		AppsFlyerLib.getInstance().start(application);
	}

	/**
	 * 次日留存
	 */
	private void trackNextDayRetention(long firstOpenTime) {
		// Sends the D1 event once, when daysBetweenMillis gives 1 to 6. At 7 or more the flag is
		// set without sending; at 0 nothing is stored, so a later launch checks again.
		if (!PreferencesHelper.getInstance().getBoolean(prefsName,
				"has_track_next_day_retention", false)) {
			int diffDay = DateUtils.daysBetweenMillis(firstOpenTime,
					System.currentTimeMillis());

			Logger.debugTagged(tag, "trackNextDayRetention diffDay=" + diffDay);

			if (diffDay >= 1 && diffDay < 7) {
				AppsFlyerEvents.logEvent(context, "af_d1_retention");
				FirebaseTracker.INSTANCE.logRetentionD1();
				PreferencesHelper.getInstance().putBoolean(prefsName,
						"has_track_next_day_retention", true);
			} else if (diffDay >= 7) {
				//超过7天也没有启动，次日留存的上报终止
				PreferencesHelper.getInstance().putBoolean(prefsName,
						"has_track_next_day_retention", true);
			}
		}
	}

	/**
	 * 次周留存
	 */
	private void trackNextWeekRetention(long firstOpenTime) {
		// Same one-shot rule for the week event: it is sent for 7 to 13, marked done without
		// sending at 14 or more, and left open below 7.
		if (PreferencesHelper.getInstance().getBoolean(prefsName,
				"has_track_next_week_retention", false)) {
			return;
		}

		int diffDay = DateUtils.daysBetweenMillis(firstOpenTime,
				System.currentTimeMillis());

		if (diffDay >= 7 && diffDay < 14) {
			AppsFlyerEvents.logEvent(context, "af_w1_retention");
			FirebaseTracker.INSTANCE.logRetentionW1();
			PreferencesHelper.getInstance().putBoolean(prefsName,
					"has_track_next_week_retention", true);
		} else if (diffDay >= 14) {
			PreferencesHelper.getInstance().putBoolean(prefsName,
					"has_track_next_week_retention", true);
		}
	}


	private void recordFirstOpen(boolean isFirstLaunch) {
		try {
			// On a first launch, or when no time is stored (0), the current time becomes the
			// first-open time; otherwise both retention checks run against the stored time. A
			// later first-launch result therefore resets the stored time.
			long firstOpenTime = PreferencesHelper.getInstance().getLong(prefsName, "user_first_open_time", 0L);
			if (!isFirstLaunch && firstOpenTime > 0) {
				trackNextDayRetention(firstOpenTime);
				trackNextWeekRetention(firstOpenTime);
			} else {
				PreferencesHelper.getInstance().putLong(prefsName,
						"user_first_open_time", System.currentTimeMillis());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void reportOaidSession() {
		// Runs on a pool thread; when getOaid returns an empty value, no second session is
		// started.
		ThreadPoolManager.getPrimaryPool().execute(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(FlyerUtil.getOaid(application))) {
					return;
				}
				reportTrackSession();
			}
		});
	}

	/**
	 * Passes the OAID to the SDK and starts the session again
	 */
	public void reportTrackSession() {
		if (TextUtils.isEmpty(apDevKey)) {
			Logger.debugTagged(tag, "reportTrackSession apDevKey is null");
			return;
		}
		// Below API 23 nothing is restarted. Device ids are applied again before the restart.
		if (Build.VERSION.SDK_INT >= minSdkLevel) {
			setDeviceIds();
			// Getting OAID value
			String oaidValue = FlyerUtil.getCachedOaid();
			boolean hasSetOaid = !TextUtils.isEmpty(oaidValue);

			if (hasSetOaid) {
				AppsFlyerLib.getInstance().setOaidData(oaidValue);
			} else {
				// 由 SDK 采集 OAID
				AppsFlyerLib.getInstance().setCollectOaid(true);
			}
			AppsFlyerLib.getInstance().start(application);
		}
	}

	/**
	 * Receives the selected channel string, or null when none was found.
	 */
	public interface MediaSourceCallback {
		/**
		 * 渠道变更
		 */
		void onChannelChanged(String mediaSource);
	}
}
