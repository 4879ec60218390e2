/*
 * Lets uni-app JavaScript query track data and play links from the ralnozo music SDK. Each method
 * hands its arguments unchanged to the MusicManager singleton. Once the RequestCallBack completes,
 * it converts the model with fastjson and invokes the JS callback once. No state is shared, so
 * calls can come in any order.
 */
package com.velrotor.asvstandard.music;

import com.alibaba.fastjson.JSON;
import com.ralnozo.music.api.MusicManager;
import com.ralnozo.music.interfaces.RequestCallBack;
import com.ralnozo.music.model.Music;
import com.ralnozo.music.model.MusicFile;
import com.ralnozo.music.model.MusicList;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class MDHMusicModule extends UniModule {
    @UniJSMethod
    public void getMusicInfo(String id, final UniJSCallback jsCallback) {
        // A lookup by a single id still yields a MusicList model.
        MusicManager.getInstance().getMusicInfo(id, new RequestCallBack<MusicList>() {
            @Override
            public void onComplete(MusicList result) {
                if (jsCallback != null) {
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });
    }

    @UniJSMethod
    public void getMusicTrackInfo(String trackId, String from, final UniJSCallback jsCallback) {
        // from is forwarded unchanged along with the track id, and the SDK answers with a single
        // Music instead of a MusicList.
        MusicManager.getInstance().getMusicTrackInfo(trackId, from, new RequestCallBack<Music>() {
            @Override
            public void onComplete(Music result) {
                if (jsCallback != null) {
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });
    }

    @UniJSMethod
    public void getMusicTrackInfos(String[] trackIds, final UniJSCallback jsCallback) {
        // The JS array arrives as String[] and is passed whole to the SDK in one call.
        MusicManager.getInstance().getMusicTrackInfos(trackIds, new RequestCallBack<MusicList>() {
            @Override
            public void onComplete(MusicList result) {
                if (jsCallback != null) {
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });
    }

    @UniJSMethod
    public void getMusicTrackLink(String trackId, String from, final UniJSCallback jsCallback) {
        // Calls getMusicTrackLinkAsync, the same SDK method as getMusicTrackLinkAsync below uses,
        // so the two JS methods behave alike.
        MusicManager.getInstance().getMusicTrackLinkAsync(trackId, from, new RequestCallBack<MusicFile>() {
            @Override
            public void onComplete(MusicFile result) {
                // A missing JS callback drops the result instead of throwing inside the SDK
                // callback.
                if (jsCallback != null) {
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });
    }

    @UniJSMethod
    public void getMusicTrackLinkAsync(String trackId, String from, final UniJSCallback jsCallback) {
        MusicManager.getInstance().getMusicTrackLinkAsync(trackId, from, new RequestCallBack<MusicFile>() {
            @Override
            public void onComplete(MusicFile result) {
                if (jsCallback != null) {
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });
    }

    @UniJSMethod
    public void getShortMusicTrackLink(String trackId, String from, String quality, final UniJSCallback jsCallback) {
        // Like getMusicTrackLink, this uses the async SDK call, so it matches
        // getShortMusicTrackLinkAsync; quality is passed through unchanged.
        MusicManager.getInstance().getShortMusicTrackLinkAsync(trackId, from, quality, new RequestCallBack<MusicFile>() {
            @Override
            public void onComplete(MusicFile result) {
                if (jsCallback != null) {
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });
    }

    @UniJSMethod
    public void getShortMusicTrackLinkAsync(String trackId, String from, String quality, final UniJSCallback jsCallback) {
        MusicManager.getInstance().getShortMusicTrackLinkAsync(trackId, from, quality, new RequestCallBack<MusicFile>() {
            @Override
            public void onComplete(MusicFile result) {
                if (jsCallback != null) {
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });
    }
}
