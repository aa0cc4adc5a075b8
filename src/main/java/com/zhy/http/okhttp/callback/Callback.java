package com.zhy.http.okhttp.callback;

import okhttp3.Response;

/**
 * ResultCallback under the names the API layer uses: parseNetworkResponse and validateReponse.
 */
public abstract class Callback<T> extends ResultCallback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public boolean validateReponse(Response response, int id) {
        return response.isSuccessful();
    }

    @Override
    public final T parseResponse(Response response, int id) throws Exception {
        return parseNetworkResponse(response, id);
    }

    @Override
    public final boolean validateResponse(Response response, int id) {
        return validateReponse(response, id);
    }
}
