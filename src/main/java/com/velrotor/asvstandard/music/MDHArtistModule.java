/*
 * Bridges artist queries from the ralnozo music SDK to uni-app JavaScript. Every method passes its
 * arguments unchanged to the ArtistManager singleton. Inside the RequestCallBack it turns the
 * model into a JSON structure with fastjson before invoking the JS callback. The methods hold no
 * shared state and need no call order.
 */
package com.velrotor.asvstandard.music;

import com.alibaba.fastjson.JSON;
import com.ralnozo.music.api.ArtistManager;
import com.ralnozo.music.interfaces.RequestCallBack;
import com.ralnozo.music.model.AlbumList;
import com.ralnozo.music.model.ArtistList;
import com.ralnozo.music.model.MusicList;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class MDHArtistModule extends UniModule {
    @UniJSMethod
    public void getArtistAllAlbum(String artistId, int pageNum, int pageSize, int type, final UniJSCallback jsCallback) {
        // The type value is forwarded as is, after the paging pair, and only this method takes it;
        // its AlbumList result is the same model as getArtistAllAlbumNum returns.
        ArtistManager.getInstance().getArtistAllAlbum(artistId, pageNum, pageSize, type, new RequestCallBack<AlbumList>() {
            @Override
            public void onComplete(AlbumList result) {
                // invoke delivers the converted result once, and a missing JS callback skips
                // delivery instead of failing.
                if (jsCallback != null) {
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });
    }

    @UniJSMethod
    public void getArtistAllAlbumNum(String artistId, final UniJSCallback jsCallback) {
        ArtistManager.getInstance().getArtistAllAlbumNum(artistId, new RequestCallBack<AlbumList>() {
            @Override
            public void onComplete(AlbumList result) {
                if (jsCallback != null) {
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });
    }

    @UniJSMethod
    public void getArtistInfo(String id, final UniJSCallback jsCallback) {
        // The SDK answers with an ArtistList model, which is serialized the same way as the other
        // results.
        ArtistManager.getInstance().getArtistInfo(id, new RequestCallBack<ArtistList>() {
            @Override
            public void onComplete(ArtistList result) {
                if (jsCallback != null) {
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });
    }

    @UniJSMethod
    public void getArtistMusicList(String id, int pageIndex, int pageSize, final UniJSCallback jsCallback) {
        ArtistManager.getInstance().getArtistMusicList(id, pageIndex, pageSize, new RequestCallBack<MusicList>() {
            @Override
            public void onComplete(MusicList result) {
                if (jsCallback != null) {
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });
    }

    @UniJSMethod
    public void getArtistMusicNum(String artistId, final UniJSCallback jsCallback) {
        // Yields a MusicList, the same model as getArtistMusicList, so both serialize to the same
        // JSON shape.
        ArtistManager.getInstance().getArtistMusicNum(artistId, new RequestCallBack<MusicList>() {
            @Override
            public void onComplete(MusicList result) {
                if (jsCallback != null) {
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });
    }
}
