package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.HttpManager;
import com.zhy.http.okhttp.callback.ResultCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * A request ready to go through HttpManager's client, at once (execute()) or in the background
 * (execute(callback)).
 */
public class RequestCall {
    private final OkHttpRequest request;
    private Call call;

    public RequestCall(OkHttpRequest request) {
        this.request = request;
    }

    public OkHttpRequest getOptions() {
        return request;
    }

    public synchronized Call getCall() {
        if (call == null) {
            call = HttpManager.getDefaultInstance().getClient().newCall(request.generateRequest());
        }
        return call;
    }

    public Response execute() throws IOException {
        return getCall().execute();
    }

    public void execute(ResultCallback callback) {
        HttpManager.getDefaultInstance().enqueue2(this, callback);
    }

    public void cancel() {
        getCall().cancel();
    }
}
