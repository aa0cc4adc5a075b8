package com.pelnemex.sdk.utils;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.zhy.http.okhttp.HttpManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Response;

/**
 * Blocking requests of the receiver SDK through the app's HTTP client. The reply body comes back
 * only for a 2xx answer; any other answer or a failure gives "".
 */
public class HttpUtils {
    private static final String TAG = "HttpUtils";

    public static String postJson(String url, Map<String, String> headers, String body) {
        try (Response response = HttpManager.customBuilder().url(url).headers(headers).content(body)
                .mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute()) {
            return read(url, response);
        } catch (Exception e) {
            WXCastLog.e(TAG, "postJson " + url + " failed: " + e);
            return "";
        }
    }

    /**
     * A multipart form: the params, then each existing file under the "files" key.
     */
    public static String postMultipart(String url, Map<String, String> params, Map<String, String> headers, List<File> files) {
        List<String> paths = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        try (Response response = HttpManager.postBuilder().url(url).headers(headers).params(params)
                .files("files", paths).build().execute()) {
            return read(url, response);
        } catch (Exception e) {
            WXCastLog.e(TAG, "postMultipart " + url + " failed: " + e);
            return "";
        }
    }

    private static String read(String url, Response response) throws java.io.IOException {
        if (!response.isSuccessful()) {
            WXCastLog.e(TAG, url + " answered " + response.code());
            return "";
        }
        return response.body() == null ? "" : response.body().string();
    }
}
