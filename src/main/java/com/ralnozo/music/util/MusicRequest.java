/*
 * Every manager call ends in get. url builds the base with the credentials, get appends the call's
 * parameters and enqueues the request on the shared OkHttp client, and fastjson parses the answer
 * into the requested model. Tracks in the answer are stamped with their source, and deliver posts
 * the result to the main looper. Any failure along the way reaches the callback as null, never as
 * an exception.
 */
package com.ralnozo.music.util;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.ralnozo.music.SDKEngine;
import com.ralnozo.music.interfaces.RequestCallBack;
import com.ralnozo.music.model.BaseObject;
import com.ralnozo.music.model.DataType;
import com.ralnozo.music.model.Music;
import com.ralnozo.music.model.MusicList;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one request the managers make: a GET to the music server with the credentials and the
 * call's arguments, parsed into a model and handed to the callback on the main thread.
 */
public final class MusicRequest {
    /**
     * Shared with PushLogUtils so that both use one connection pool; connect and read each time
     * out after 10 seconds.
     */
    public static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    private MusicRequest() {
    }

    /**
     * Builds the URL of a server path with the credentials, or null when the SDK is not initialised.
     */
    public static HttpUrl url(String path) {
        SDKEngine engine = SDKEngine.getInstance();
        // HttpUrl.parse gives null for a server string it cannot read, which ends the same way as
        // an engine that was never initialised.
        HttpUrl base = engine.getServer() != null ? HttpUrl.parse(engine.getServer()) : null;
        if (base == null || engine.getAppKey() == null) {
            return null;
        }
        return base.newBuilder(path).addQueryParameter("appKey", engine.getAppKey())
                .addQueryParameter("appSecret", engine.getAppSecret()).build();
    }

    /**
     * params are name, value pairs. Music in the answer is stamped with sourceType and sourceId.
     */
    public static <T extends BaseObject> void get(String path, final Class<T> type, final DataType sourceType,
                                           final String sourceId, final RequestCallBack<T> callBack, Object... params) {
        HttpUrl url = url(path);
        if (url == null) {
            // The null answer is still posted to the main thread rather than called back inline.
            deliver(callBack, null);
            return;
        }
        HttpUrl.Builder builder = url.newBuilder();
        // Pairs are read two at a time, a trailing unpaired name is ignored, and a null value
        // drops its pair. Ints and booleans become text, so "pageSize", 20 adds pageSize=20.
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] != null) {
                builder.addQueryParameter(String.valueOf(params[i]), String.valueOf(params[i + 1]));
            }
        }
        CLIENT.newCall(new Request.Builder().url(builder.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callBack, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                T result = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // A body that is not the expected JSON throws here, and the catch below
                        // turns it into a null result.
                        result = JSON.parseObject(response.body().string(), type);
                        stamp(result, sourceType, sourceId);
                    }
                } catch (Exception e) {
                    result = null;
                } finally {
                    response.close();
                }
                deliver(callBack, result);
            }
        });
    }

    private static void stamp(BaseObject result, DataType sourceType, String sourceId) {
        // Search and TagDetail extend MusicList, so their tracks are stamped too; other models
        // pass through untouched.
        if (result instanceof Music) {
            ((Music) result).setSourceType(sourceType);
            ((Music) result).setSourceId(sourceId);
        } else if (result instanceof MusicList && ((MusicList) result).list != null) {
            for (Music music : ((MusicList) result).list) {
                music.setSourceType(sourceType);
                music.setSourceId(sourceId);
            }
        }
    }

    private static <T extends BaseObject> void deliver(final RequestCallBack<T> callBack, final T result) {
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onComplete(result);
            }
        });
    }
}
