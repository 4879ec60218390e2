/*
 * Play logs are POSTed as JSON to log/play with the credentials in the query. A log that cannot be
 * sent, because there is no server or key, the network fails, or the answer is not 2xx, is
 * appended to a JSON array string in private SharedPreferences. uploadPendingLogs drains that
 * array and resends each entry through pushLog, so a log that keeps failing stays queued instead
 * of being lost. One lock guards every read and write of the stored array.
 */
package com.ralnozo.music.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONArray;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends play logs to the music server. A log that cannot be sent is kept in the app's
 * SharedPreferences until uploadPendingLogs sends it.
 */
public final class PushLogUtils {
    private static final String PREFS = "ralnozo_music_logs";
    private static final String KEY_PENDING = "pending";
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * keep and uploadPendingLogs both read, change and write the same preference; without this
     * lock two threads could each append to the same old array and one log would vanish.
     */
    private static final Object LOCK = new Object();

    private PushLogUtils() {
    }

    public static void pushLog(final Context context, final String json) {
        HttpUrl url = MusicRequest.url("log/play");
        if (url == null) {
            keep(context, json);
            return;
        }
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON_TYPE, json)).build();
        MusicRequest.CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                keep(context, json);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    keep(context, json);
                }
                response.close();
            }
        });
    }

    /**
     * Takes every kept log out of the store and sends it again; a log that fails again is kept again.
     */
    public static void uploadPendingLogs(Context context) {
        if (context == null) {
            return;
        }
        JSONArray pending;
        synchronized (LOCK) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            pending = JSONArray.parseArray(prefs.getString(KEY_PENDING, "[]"));
            // commit writes synchronously, so the store is empty before any resend can call keep
            // again. For example, ["a","b"] is taken and the store emptied, and if only "b" fails
            // the store holds ["b"] again.
            prefs.edit().remove(KEY_PENDING).commit();
        }
        for (int i = 0; i < pending.size(); i++) {
            pushLog(context, pending.getString(i));
        }
    }

    private static void keep(Context context, String json) {
        if (context == null) {
            LogUtil.e("PushLogUtils", "play log dropped, no context to keep it: " + json);
            return;
        }
        synchronized (LOCK) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            JSONArray pending = JSONArray.parseArray(prefs.getString(KEY_PENDING, "[]"));
            pending.add(json);
            prefs.edit().putString(KEY_PENDING, pending.toJSONString()).commit();
        }
    }
}
