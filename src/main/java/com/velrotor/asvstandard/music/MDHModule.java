/*
 * Wraps one Android MediaPlayer so uni-app JavaScript can play audio, and also starts the ralnozo
 * music SDK. getMediaPlayer creates the player lazily, and every method shares it.
 * setEventCallback attaches listeners that push player events back to one JS callback, tagged by
 * event name. Playback needs setDataSource, then prepare, then start, and MediaPlayer's own state
 * rules govern stop, pause, reset and seekTo. When the activity is destroyed the player is
 * released and cleared, so the next call builds a fresh one.
 */
package com.velrotor.asvstandard.music;

import android.media.MediaPlayer;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.ralnozo.music.SDKEngine;
import com.ralnozo.music.ServerEnv;
import com.velrotor.asvstandard.util.CallbackUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * 音乐SDK模块
 */
public class MDHModule extends UniModule {
    /**
     * This field is null until first use and again after onActivityDestroy; only getMediaPlayer
     * assigns a new player.
     */
    private MediaPlayer mMediaPlayer = null;

    /**
     * Synchronized because the JS methods here run on both the UI thread and the JS thread, and
     * two unguarded first calls could each create a player.
     */
    private synchronized MediaPlayer getMediaPlayer() {
        if(mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        return mMediaPlayer;
    }

    @UniJSMethod
    public void init(String appId, String appKey, boolean isDebug) {
        SDKEngine.getInstance().init(mUniSDKInstance.getContext(), appId, appKey, isDebug, ServerEnv.Env_Dev.getEnv());
    }

    /**
     * Listeners are set only on the current player. After onActivityDestroy the new player has
     * none, so this must be called again.
     */
    @UniJSMethod
    public void setEventCallback(final UniJSCallback jsCallback) {
        getMediaPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The event name tells JS which listener fired, and null is sent as the payload
                // because these events carry no data.
                CallbackUtil.onKeepAliveCallback("onPrepared", null, jsCallback);
            }
        });

        getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                CallbackUtil.onKeepAliveCallback("onCompletion", null, jsCallback);
            }
        });

        getMediaPlayer().setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer) {
                CallbackUtil.onKeepAliveCallback("onSeekComplete", null, jsCallback);
            }
        });

        getMediaPlayer().setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                JSONObject result = new JSONObject();
                result.put("what", what);
                result.put("extra", extra);
                CallbackUtil.onKeepAliveCallback("onError", result, jsCallback);
                // Returning false marks the error as unhandled, so MediaPlayer then calls the
                // completion listener and JS sees onCompletion after onError.
                return false;
            }
        });

        getMediaPlayer().setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                JSONObject result = new JSONObject();
                result.put("what", what);
                result.put("extra", extra);
                CallbackUtil.onKeepAliveCallback("onInfo", result, jsCallback);
                return false;
            }
        });
    }

    @UniJSMethod
    public void setDataSource(String dataSource) {
        // Exceptions such as a bad URI or a wrong player state are only printed and not reported
        // to JS; the call returns normally either way.
        try {
            getMediaPlayer().setDataSource(mUniSDKInstance.getContext(), Uri.parse(dataSource));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @UniJSMethod
    public void setLooping(boolean isLooping) {
        getMediaPlayer().setLooping(isLooping);
    }

    /**
     * This is the blocking prepare. It must follow setDataSource and finish before start().
     * uiThread = false runs it on the JS thread, so loading a remote link does not freeze the UI.
     */
    @UniJSMethod(uiThread = false)
    public void prepare() {
        try {
            getMediaPlayer().prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @UniJSMethod
    public void start() {
        getMediaPlayer().start();
    }

    @UniJSMethod
    public void stop() {
        getMediaPlayer().stop();
    }

    @UniJSMethod
    public void reset() {
        getMediaPlayer().reset();
    }

    @UniJSMethod
    public void pause() {
        getMediaPlayer().pause();
    }

    @UniJSMethod
    public void seekTo(int ms) {
        getMediaPlayer().seekTo(ms);
    }

    /**
     * uni-app returns a value synchronously to JS only when uiThread is false, and the getters
     * below follow the same rule.
     */
    @UniJSMethod(uiThread = false)
    public boolean isPlaying() {
        return getMediaPlayer().isPlaying();
    }

    @UniJSMethod(uiThread = false)
    public int getDuration() {
        return getMediaPlayer().getDuration();
    }

    @UniJSMethod(uiThread = false)
    public int getCurrentPosition() {
        return getMediaPlayer().getCurrentPosition();
    }


    @UniJSMethod
    public void setVolume(float leftVolume, float rightVolume) {
        // Android expects each channel volume in the range 0.0 to 1.0.
        getMediaPlayer().setVolume(leftVolume, rightVolume);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            // release frees the native resources, and setting the field to null lets
            // getMediaPlayer create a new player on the next call.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
