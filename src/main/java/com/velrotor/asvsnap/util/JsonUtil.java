package com.velrotor.asvsnap.util;

import com.alibaba.fastjson.JSONObject;

public class JsonUtil {
    /** The key's int, or defaultValue when the key is absent. */
    public static int getIntValue(JSONObject options, String key, int defaultValue) {
        return options.containsKey(key) ? options.getIntValue(key) : defaultValue;
    }
}
