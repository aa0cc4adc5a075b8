package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.OkHttpRequest;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * POST of one text body (JSON by default).
 */
public class CustomBuilder extends OkHttpRequestBuilder<CustomBuilder> {
    private String content;
    private MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

    public CustomBuilder content(String content) {
        this.content = content;
        return this;
    }

    public CustomBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body = RequestBody.create(content == null ? "" : content, mediaType);
        return new RequestCall(new OkHttpRequest(url, headers, id, "POST", body));
    }
}
