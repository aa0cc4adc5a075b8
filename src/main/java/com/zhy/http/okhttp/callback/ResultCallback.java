package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * What HttpManager.enqueue2 does with a response: validate it, parse it on the network thread,
 * then hand the result or the error on (on the main thread) followed by onAfter.
 */
public abstract class ResultCallback<T> {

    public static final ResultCallback DEFAULT_CALLBACK = new ResultCallback() {
        @Override
        public Object parseResponse(Response response, int id) {
            return null;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
        }

        @Override
        public void onResponse(Object response, int id) {
        }
    };

    /**
     * Responses that fail this go to onError; by default any non-2xx code.
     */
    public boolean validateResponse(Response response, int id) {
        return response.isSuccessful();
    }

    public abstract T parseResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    public void onAfter(int id) {
    }
}
