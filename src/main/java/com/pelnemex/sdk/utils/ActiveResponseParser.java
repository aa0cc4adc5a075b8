package com.pelnemex.sdk.utils;

import com.pelnemex.sdk.model.ActiveFunction;
import com.pelnemex.sdk.model.ActiveResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads an activation reply. "functions" comes as an array of {"name": ...} or as an object of
 * name to 0/1; either fills its own field. Text that is not such JSON gives null.
 */
public class ActiveResponseParser {
    public static ActiveResponse parse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            JSONObject data = json.optJSONObject("data");
            ActiveResponse.Data parsed = null;
            if (data != null) {
                List<ActiveFunction> functions = null;
                Map<String, Integer> functionsMap = null;
                JSONArray array = data.optJSONArray("functions");
                JSONObject object = data.optJSONObject("functions");
                if (array != null) {
                    functions = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        functions.add(new ActiveFunction(item != null ? item.optString("name") : array.optString(i)));
                    }
                } else if (object != null) {
                    functionsMap = new HashMap<>();
                    for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        functionsMap.put(key, object.optInt(key));
                    }
                }
                parsed = new ActiveResponse.Data(data.optLong("expire_time"), functions, functionsMap);
            }
            return new ActiveResponse(json.optInt("status"), parsed);
        } catch (Exception e) {
            return null;
        }
    }
}
