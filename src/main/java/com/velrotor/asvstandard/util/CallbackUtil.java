package com.velrotor.asvstandard.util;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

/**
 * Sends every answer and event to JS in one shape: {"type": String, "code": int, "data": Object}.
 * A null callback is skipped.
 */
public class CallbackUtil {

    private static final String TYPE_PERMISSION = "onPermissionResult";

    /**
     * Permission answer: code 0 granted, -1 refused; data is the message.
     */
    public static void onCallback(int code, String msg, JSCallback callback) {
        if (callback != null) {
            callback.invoke(buildResult(TYPE_PERMISSION, code, msg));
        }
    }

    public static void onCallback(String type, String data, JSCallback callback) {
        if (callback != null) {
            callback.invoke(buildResult(type, 0, data));
        }
    }

    /**
     * For callbacks that fire many times, such as recorder and player events.
     */
    public static void onKeepAliveCallback(String type, Object data, JSCallback callback) {
        if (callback != null) {
            callback.invokeAndKeepAlive(buildResult(type, 0, data));
        }
    }

    private static JSONObject buildResult(String type, int code, Object data) {
        JSONObject result = new JSONObject();
        result.put("type", type);
        result.put("code", code);
        result.put("data", data);
        return result;
    }
}
