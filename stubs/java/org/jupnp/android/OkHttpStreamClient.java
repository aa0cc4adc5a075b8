/*
 * Stand-in transport: jUPnP's HTTP client (StreamClient) for a stack without Jetty 9, handing on
 * to OkHttp (served). HttpURLConnection refuses the methods that UPnP eventing needs (SUBSCRIBE,
 * UNSUBSCRIBE, NOTIFY); OkHttp sends any method.
 */
package org.jupnp.android;

import org.jupnp.model.message.StreamRequestMessage;
import org.jupnp.model.message.StreamResponseMessage;
import org.jupnp.model.message.UpnpHeaders;
import org.jupnp.model.message.UpnpMessage;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.message.header.UpnpHeader;
import org.jupnp.transport.impl.jetty.StreamClientConfigurationImpl;
import org.jupnp.transport.spi.AbstractStreamClient;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpStreamClient extends AbstractStreamClient<StreamClientConfigurationImpl, Call> {

    private final StreamClientConfigurationImpl configuration;
    private final OkHttpClient client;

    public OkHttpStreamClient(StreamClientConfigurationImpl configuration) {
        this.configuration = configuration;
        this.client = new OkHttpClient.Builder()
                .connectTimeout(configuration.getTimeoutSeconds(), TimeUnit.SECONDS)
                .readTimeout(configuration.getTimeoutSeconds(), TimeUnit.SECONDS)
                .followRedirects(false)
                // one connection a message: controllers close theirs after an answer, and a
                // kept-alive one would fail the next NOTIFY
                .connectionPool(new ConnectionPool(0, 1, TimeUnit.SECONDS))
                .build();
    }

    @Override
    public StreamClientConfigurationImpl getConfiguration() {
        return configuration;
    }

    @Override
    protected Call createRequest(StreamRequestMessage message) {
        Request.Builder builder = new Request.Builder().url(message.getUri().toString());
        for (Map.Entry<String, List<String>> header : message.getHeaders().entrySet()) {
            for (String value : header.getValue()) {
                builder.addHeader(header.getKey(), value);
            }
        }
        if (!message.getHeaders().containsKey(UpnpHeader.Type.USER_AGENT)) {
            builder.header("User-Agent", configuration.getUserAgentValue(
                    message.getUdaMajorVersion(), message.getUdaMinorVersion()));
        }
        RequestBody body = message.hasBody() ? RequestBody.create(message.getBodyBytes(), null) : null;
        builder.method(message.getOperation().getHttpMethodName(), body);
        return client.newCall(builder.build());
    }

    @Override
    protected Callable<StreamResponseMessage> createCallable(StreamRequestMessage message, final Call call) {
        return new Callable<StreamResponseMessage>() {
            @Override
            public StreamResponseMessage call() throws Exception {
                try (Response response = call.execute()) {
                    StreamResponseMessage result = new StreamResponseMessage(
                            new UpnpResponse(response.code(), response.message()));
                    result.setHeaders(new UpnpHeaders(response.headers().toMultimap()));
                    ResponseBody body = response.body();
                    byte[] bytes = body != null ? body.bytes() : new byte[0];
                    if (bytes.length > 0) {
                        if (result.isContentTypeMissingOrText()) {
                            result.setBodyCharacters(bytes);
                        } else {
                            result.setBody(UpnpMessage.BodyType.BYTES, bytes);
                        }
                    }
                    return result;
                }
            }
        };
    }

    @Override
    protected void abort(Call call) {
        call.cancel();
    }

    @Override
    protected boolean logExecutionException(Throwable t) {
        return false;
    }

    @Override
    public void stop() {
        client.dispatcher().executorService().shutdown();
        client.connectionPool().evictAll();
    }
}
