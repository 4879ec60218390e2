package com.velrotor.asvstandard.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velrotor.asvstandard.R;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * The licence check: asks the plugin's authorization server whether this app may record, crop and
 * edit covers. The locked features read enable, which stays false until a granted answer is set.
 */
public class YamCheckManager {

    public static boolean enable = false;

    public static void check(Context context, final OnResultListener listener) {
        HttpRequest request = HttpRequest.requestPost("auth/check");
        request.putParam("packageName", context.getPackageName());
        request.putParam("appName", context.getString(R.string.app_name));
        HttpClient.getInstance().send(request, new HttpResponseListener<String>() {
            @Override
            public void onResponse(String response, Headers headers) {
                // A body that is not a JSON object throws here, and HttpClient reports it through
                // onFailure.
                JSONObject result = JSON.parseObject(response);
                if (listener != null) {
                    listener.onResult(result.getBooleanValue("enable"), result.getString("message"));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
                if (listener != null) {
                    listener.onResult(false, t.getMessage());
                }
            }
        });
    }

    public interface OnResultListener {
        void onResult(boolean enable, String message);
    }
}
