package com.pelnemex.common.business.builder;

/**
 * Log settings of BusinessApplication: the tag is the channel id; no log path means the dated
 * running log under the Logs dir.
 */
public class LogConfigBuilder {
    private String channelId;
    private String logPath;
    private boolean logcatEnabled;

    public LogConfigBuilder setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public String getTag() {
        return channelId;
    }

    public String getLogPath() {
        return logPath;
    }

    public boolean isLogcatEnabled() {
        return logcatEnabled;
    }
}
