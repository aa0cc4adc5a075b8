package com.pelnemex.common.business.api;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.pelnemex.common.function.AppInfo;

/**
 * Who this app is to its servers: product id, install channel (the token; attribution may update
 * it), version, and which server to use.
 */
public class ApiClient {
    private static Context context;
    private static final AppConfig appConfig = new AppConfig();
    private static final VersionInfo versionInfo = new VersionInfo();
    private static final FeatureConfig featureConfig = new FeatureConfig();
    private static final ServerConfig serverConfig = new ServerConfig();
    private String channel = "";
    private String uid;

    private static class Holder {
        static final ApiClient INSTANCE = new ApiClient();
    }

    public static ApiClient getInstance() {
        return Holder.INSTANCE;
    }

    public static void init(Application application) {
        context = application.getApplicationContext();
        String channel = AppInfo.getChannel(context);
        appConfig.apiKey = channel == null ? "" : channel;
        getInstance().channel = appConfig.apiKey;
        appConfig.debugMode = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static AppConfig getAppConfig() {
        return appConfig;
    }

    public static VersionInfo getAppInfo() {
        return versionInfo;
    }

    public static VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public static FeatureConfig getFeatureConfig() {
        return featureConfig;
    }

    public static ServerConfig getServerConfig() {
        return serverConfig;
    }

    /**
     * The current channel, never null.
     */
    public String getToken() {
        return channel;
    }

    public void setChannel(String channel) {
        if (!TextUtils.isEmpty(channel)) {
            this.channel = channel;
        }
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getAppId() {
        return appConfig.getProductId();
    }

    public boolean isTestEnv() {
        return appConfig.isDevEnvironment();
    }

    public boolean isShellEnabled() {
        return appConfig.isDebugMode();
    }

    public static class AppConfig {
        private String proId;
        private String apiKey = "";
        private boolean debugMode;

        public void setProId(String proId) {
            this.proId = proId;
        }

        public String getProductId() {
            return proId;
        }

        /**
         * The install channel the app was shipped with.
         */
        public String getApiKey() {
            return apiKey;
        }

        /**
         * The current channel (the app type the servers file this install under).
         */
        public String getAppType() {
            return getInstance().getToken();
        }

        public String getBuildDate() {
            return "";
        }

        public String getVersionSuffix() {
            return "";
        }

        public boolean isDebugMode() {
            return debugMode;
        }

        public boolean isDevEnvironment() {
            return false;
        }
    }

    public static class VersionInfo {
        public String getVersionName() {
            return context == null ? "" : AppInfo.getVersionName(context);
        }

        public int getVersionCode() {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Exception e) {
                return 0;
            }
        }
    }

    /**
     * The HTTP debug interceptor: on in debug builds.
     */
    public static class FeatureConfig {
        public boolean isEnabled() {
            return appConfig.isDebugMode();
        }
    }

    public static class ServerConfig {
        /**
         * The setting that points the support and licence servers at another machine, as
         * "host:port" (system property support.server); null means the hosts the code names.
         */
        public static final String LOCAL_SERVER_PROPERTY = "support.server";

        public boolean useAlternateHost() {
            return false;
        }

        public String getLocalServer() {
            return System.getProperty(LOCAL_SERVER_PROPERTY);
        }
    }
}
