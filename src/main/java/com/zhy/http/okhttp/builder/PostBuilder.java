package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.OkHttpRequest;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * POST of form fields; with files it becomes multipart/form-data, one part a file under its key.
 */
public class PostBuilder extends OkHttpRequestBuilder<PostBuilder> {
    private final List<String[]> files = new ArrayList<>();

    public PostBuilder files(String key, List<String> paths) {
        for (String path : paths) {
            files.add(new String[]{key, path});
        }
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
                }
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    multipart.addFormDataPart(param.getKey(), param.getValue() == null ? "" : param.getValue());
                }
            }
            for (String[] file : files) {
                File f = new File(file[1]);
                multipart.addFormDataPart(file[0], f.getName(),
                        RequestBody.create(f, MediaType.parse("application/octet-stream")));
            }
            body = multipart.build();
        }
        return new RequestCall(new OkHttpRequest(url, headers, id, "POST", body));
    }
}
