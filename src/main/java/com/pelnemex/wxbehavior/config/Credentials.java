/*
 * Holds an access key id and secret that are set only in the constructor and passed by LogUploader
 * to LogProducerConfig; neither is checked for null or empty.
 */
package com.pelnemex.wxbehavior.config;

/**
 * 阿里云认证的id和密钥
 */
public class Credentials {
    private String accessKeyId;
    private String accessKeySecret;

    public Credentials(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }
}
