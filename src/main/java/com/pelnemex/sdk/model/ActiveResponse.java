package com.pelnemex.sdk.model;

import java.util.List;
import java.util.Map;

/**
 * The licence server's activation reply: status (200 = activated) and data with the expiry time
 * (seconds) and the licensed functions, as a list of names or as a name-to-0/1 map.
 */
public class ActiveResponse {
    private final int status;
    private final Data data;

    public ActiveResponse(int status, Data data) {
        this.status = status;
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private final long expire_time;
        private final List<ActiveFunction> functions;
        private final Map<String, Integer> functionsMap;

        public Data(long expire_time, List<ActiveFunction> functions, Map<String, Integer> functionsMap) {
            this.expire_time = expire_time;
            this.functions = functions;
            this.functionsMap = functionsMap;
        }

        public long getExpire_time() {
            return expire_time;
        }

        public List<ActiveFunction> getFunctions() {
            return functions;
        }

        public Map<String, Integer> getFunctionsMap() {
            return functionsMap;
        }
    }
}
