/*
 * Wraps a result in a two-key fastjson object, either code and msg or type and data, and passes it
 * as the callback's only argument.
 */
package com.velrotor.asvsnap.util;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class CallbackUtil {
    /** Answers {code, msg}. */
    public static void onCallback(int code, String msg, UniJSCallback callback) {
        JSONObject result = new JSONObject();
        result.put("code", code);
        result.put("msg", msg);
        invoke(result, callback);
    }

    /** Answers {type, data}. */
    public static void onCallback(String type, Object data, UniJSCallback callback) {
        JSONObject result = new JSONObject();
        result.put("type", type);
        result.put("data", data);
        invoke(result, callback);
    }

    private static void invoke(JSONObject result, UniJSCallback callback) {
        // A null callback drops the result without error.
        if (callback != null) {
            callback.invoke(result);
        }
    }
}
