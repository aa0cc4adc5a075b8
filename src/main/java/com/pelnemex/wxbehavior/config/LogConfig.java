/*
 * Holds the endpoint, project, log store, optional topic and optional tag that LogUploader uses to
 * build its LogProducerConfig. LogUploader skips a null or empty topic and tag, so only the first
 * three must be given.
 */
package com.pelnemex.wxbehavior.config;

/**
 * 上传日志到阿里云的配置
 *
 */
public class LogConfig {
    private String endpoint;
    private String project;
    private String logStore;
    private String topic;
    private String tag;

    /**
     * Leaves topic and tag null, so no topic or tag is set on uploaded logs.
     */
    public LogConfig(String endpoint, String project, String logStore) {
        this.endpoint = endpoint;
        this.project = project;
        this.logStore = logStore;
    }

    public LogConfig(String endpoint, String project, String logStore, String topic, String tag) {
        this.endpoint = endpoint;
        this.project = project;
        this.logStore = logStore;
        this.topic = topic;
        this.tag = tag;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getLogStore() {
        return logStore;
    }

    public String getProject() {
        return project;
    }

    public String getTag() {
        return tag;
    }

    public String getTopic() {
        return topic;
    }
}
