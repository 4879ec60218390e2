/*
 * Exposes album queries from the ralnozo music SDK to uni-app JavaScript. Each method forwards its
 * arguments unchanged to the AlbumManager singleton. When the SDK's RequestCallBack completes, it
 * converts the returned model with fastjson's JSON.toJSON and hands it to the JS callback once
 * through invoke. No state is kept between calls, so the methods may be called in any order.
 */
package com.velrotor.asvstandard.music;

import com.alibaba.fastjson.JSON;
import com.ralnozo.music.api.AlbumManager;
import com.ralnozo.music.interfaces.RequestCallBack;
import com.ralnozo.music.model.AlbumList;
import com.ralnozo.music.model.MusicList;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class MDHAlbumModule extends UniModule {
    @UniJSMethod
    public void getAlbumInfo(String id, final UniJSCallback jsCallback) {
        AlbumManager.getInstance().getAlbumInfo(id, new RequestCallBack<AlbumList>() {
            @Override
            public void onComplete(AlbumList result) {
                // A JS caller may leave out the callback, and without this guard the completed
                // request would throw a NullPointerException inside the SDK callback.
                if (jsCallback != null) {
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });
    }

    @UniJSMethod
    public void getAlbumSongList(String id, int pageIndex, int pageSize, final UniJSCallback jsCallback) {
        // Paging values go to the SDK unchanged, with no range check here, so zero or negative
        // values reach AlbumManager as given.
        AlbumManager.getInstance().getAlbumSongList(id, pageIndex, pageSize, new RequestCallBack<MusicList>() {
            @Override
            public void onComplete(MusicList result) {
                if (jsCallback != null) {
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });
    }

    @UniJSMethod
    public void getAlbumSongNum(String albumId, final UniJSCallback jsCallback) {
        AlbumManager.getInstance().getAlbumSongNum(albumId, new RequestCallBack<MusicList>() {
            @Override
            public void onComplete(MusicList result) {
                if (jsCallback != null) {
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });
    }

    @UniJSMethod
    public void getAllAlbum(int pageIndex, int pageSize, final UniJSCallback jsCallback) {
        AlbumManager.getInstance().getAllAlbum(pageIndex, pageSize, new RequestCallBack<AlbumList>() {
            @Override
            public void onComplete(AlbumList result) {
                if (jsCallback != null) {
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });
    }
}
