package com.zhy.http.okhttp.request;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One request as a builder left it: url, headers, id and the body its kind makes.
 */
public class OkHttpRequest {
    private final String url;
    private final Map<String, String> headers;
    private final int id;
    private final String method;
    private final RequestBody body;

    public OkHttpRequest(String url, Map<String, String> headers, int id, String method, RequestBody body) {
        if (url == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
        this.url = url;
        this.headers = headers;
        this.id = id;
        this.method = method;
        this.body = body;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public Request generateRequest() {
        Headers.Builder headerBuilder = new Headers.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                headerBuilder.add(header.getKey(), header.getValue());
            }
        }
        return new Request.Builder().url(url).headers(headerBuilder.build()).method(method, body).build();
    }
}
