package com.velrotor.asvstandard.util;

import com.alibaba.fastjson.JSONObject;

public class JsonUtil {

    /**
     * Returns defaultValue when the key is absent or its value is null.
     */
    public static int getIntValue(JSONObject json, String key, int defaultValue) {
        if (json != null) {
            Integer value = json.getInteger(key);
            if (value != null) {
                return value;
            }
        }
        return defaultValue;
    }
}
