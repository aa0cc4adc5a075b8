/*
 * Holds one media item's name, url, uri, thumbnail and header map as a Serializable bean, so it
 * can travel whole between components. The headers are only set from a JSON object string, which
 * setHeadersJson flattens into an insertion-ordered string map. The other fields are plain
 * accessors.
 */
package com.pelnemex.dlnasdk.model;

import android.text.TextUtils;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaInfo implements Serializable {

    private String name;
    private String url;
    private String uri;
    private String thumbnail;
    private Map<String, String> headers;

    /**
     * Replaces headers with a new map built from the JSON object's top-level pairs. Each value is
     * stored through toString, so a nested object becomes its JSON text. Null or empty input
     * returns early and keeps the previous map.
     */
    public void setHeadersJson(String headersJson) {
        if (TextUtils.isEmpty(headersJson)) {
            return;
        }
        Map<String, String> hMap = new LinkedHashMap<>();
        try {
            // parsing JsonString
            JSONObject itemHashMap = new JSONObject(headersJson);
            for (Iterator<String> it = itemHashMap.keys(); it.hasNext(); ) {
                String key = it.next();
                // put each key/value pair to your hashmap
                hMap.put(key, itemHashMap.get(key).toString());
                it.remove();
            }
        } catch (JSONException e) {
            // On malformed JSON, the pairs copied before the error are kept and still assigned to
            // headers. Bad input can therefore replace the old headers with an empty or partial
            // map.
            WXCastLog.e(e,"setHeadersJson error");
            e.printStackTrace();
        }
        this.headers = hMap;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getUri() {
        return uri;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
