/*
 * Wraps one shared OkHttpClient and runs requests asynchronously, handing each outcome to a
 * ResultCallback through the platform's callback executor. getInstance builds the manager once,
 * using double-checked locking on the volatile instance; the client gets any interceptors already
 * in the static list first, then the header interceptor. enqueue2 sends a RequestCall's underlying
 * call, and its OkHttp callback validates and parses the response before routing the result to
 * postSuccess or postFailure, each of which ends with onAfter. addInterceptor2 records an
 * interceptor in the shared list and, if a client exists, rebuilds it so later calls pass through
 * the interceptor.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.CustomBuilder;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostBuilder;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.custom.OkHttpCustomUtil;
import com.zhy.http.okhttp.request.RequestCall;
import com.zhy.http.okhttp.utils.Platform;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Collections;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class HttpManager {

    private static volatile HttpManager instance;
    private OkHttpClient client;
    private final Platform platform;
    private static final List<Interceptor> interceptors = new ArrayList<>();

    /**
     * A null builder is replaced by a default one. The static interceptors are added before the
     * header interceptor, so OkHttp runs them earlier in the application chain.
     */
    public HttpManager(OkHttpClient.Builder builder) {

        if (builder == null) {
            builder = new OkHttpClient.Builder();
        }
        if (interceptors.size() > 0) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        builder.addInterceptor(OkHttpCustomUtil.headerInterceptor);
        // The support.server setting (see ApiClient.ServerConfig) keeps every host on this machine.
        String localServer = System.getProperty("support.server");
        // An empty value is handled like an absent one, which leaves OkHttp's default DNS in
        // place.
        if (localServer != null && !localServer.isEmpty()) {
            builder.dns(hostname -> Collections.singletonList(InetAddress.getLoopbackAddress()));
        }
        client = builder.build();
        platform = Platform.getPlatform();
    }

    /**
     * Only the call that creates the instance uses its builder; later calls return the existing
     * manager and ignore their argument.
     */
    public static HttpManager getInstance(OkHttpClient.Builder builder) {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager(builder);
                }
            }
            OkHttpCustomUtil.refreshInternetIp();
        }
        return instance;
    }

    public void addInterceptor2(Interceptor interceptor){
        // An interceptor already in the list, judged by equals, is ignored, so this method never
        // adds the same interceptor twice.
        if(interceptors.contains(interceptor))return;
        interceptors.add(interceptor);
        if(client == null)return;
        // OkHttpClient cannot be changed in place, so a new client is built from the current one
        // plus the interceptor; calls created earlier keep the old client.
        client =client.newBuilder()
                .addInterceptor(interceptor)
                .build();
    }

    /**
     * A null callback falls back to ResultCallback.DEFAULT_CALLBACK. The request id is read once
     * here and passed to every callback method.
     */
    public void enqueue2(final RequestCall call, ResultCallback responseCallback) {
        final ResultCallback finalCallback =
                (responseCallback == null) ? ResultCallback.DEFAULT_CALLBACK : responseCallback;
        final int id = call.getOptions().getId();
        call.getCall().enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A call that was cancelled after its response arrived is reported as a
                    // failure and is not parsed.
                    if (call.isCanceled()) {
                        postFailure(call, new IOException("Canceled!"), finalCallback, id);
                        return;
                    }
                    // validateResponse decides whether the response is accepted. A rejected
                    // response becomes an IOException with its HTTP code, e.g. "request failed ,
                    // response's code is : 404".
                    if (!finalCallback.validateResponse(response, id)) {
                        postFailure(call, new IOException("request failed , response's code is : " + response.code()), finalCallback, id);
                        return;
                    }
                    Object o = finalCallback.parseResponse(response, id);
                    postSuccess(o, finalCallback, id);
                } catch (Exception e) {
                    // Exceptions thrown by validation or parsing go through the same failure path.
                    postFailure(call, e, finalCallback, id);
                } finally {
                    // The body is closed on every path through onResponse, including after
                    // parseResponse has read it, so the connection is released.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                postFailure(call, e, finalCallback, id);
            }
        });
    }

    public static GetBuilder getBuilder() {
        return new GetBuilder();
    }

    public static HttpManager getDefaultInstance() {
        return HttpManager.getInstance(null);
    }

    public static PostBuilder postBuilder() {
        return new PostBuilder();
    }

    public static CustomBuilder customBuilder() {
        return new CustomBuilder();
    }

    public Executor getCallbackExecutor() {
        return platform.getExecutor();
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * postFailure and postSuccess do nothing for a null callback. Otherwise they run onError or
     * onResponse, then onAfter, on the platform executor, which on Android is the main thread.
     */
    public void postFailure(final Call call, final Exception e, final ResultCallback callback, final int id) {
        if (callback == null) return;

        platform.execute2(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
                callback.onAfter(id);

            }
        });
    }

    public void postSuccess(final Object result, final ResultCallback callback, final int id) {
        if (callback == null) return;

        platform.execute2(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result, id);
                callback.onAfter(id);
            }
        });
    }

}
