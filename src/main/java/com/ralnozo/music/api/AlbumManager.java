/*
 * Album requests. Each public method turns its arguments into one GET through MusicRequest.get and
 * returns nothing; the answer, or null on any failure, arrives later on the main thread through
 * the callback. Only the song list asks for its tracks to be stamped, with DataType.Album and the
 * album id.
 */
package com.ralnozo.music.api;

import com.ralnozo.music.DontObfuscateInterface;
import com.ralnozo.music.interfaces.RequestCallBack;
import com.ralnozo.music.model.AlbumList;
import com.ralnozo.music.model.DataType;
import com.ralnozo.music.model.MusicList;
import com.ralnozo.music.util.MusicRequest;

/**
 * Album queries. Tracks of an album are stamped as listed in that album.
 */
public final class AlbumManager implements DontObfuscateInterface {
    /**
     * Created lazily on the first getInstance; it is volatile so the double-checked lock below
     * never hands out a half-built object.
     */
    private static volatile AlbumManager sInstance;

    private AlbumManager() {
    }

    public static AlbumManager getInstance() {
        if (sInstance == null) {
            synchronized (AlbumManager.class) {
                if (sInstance == null) {
                    sInstance = new AlbumManager();
                }
            }
        }
        return sInstance;
    }

    public void getAlbumInfo(String id, RequestCallBack<AlbumList> callBack) {
        MusicRequest.get("album/info", AlbumList.class, null, null, callBack, "id", id);
    }

    public void getAlbumSongList(String id, int pageIndex, int pageSize, RequestCallBack<MusicList> callBack) {
        // The id is sent as the query parameter and also becomes every returned track's sourceId.
        MusicRequest.get("album/songs", MusicList.class, DataType.Album, id, callBack,
                "id", id, "pageNum", pageIndex, "pageSize", pageSize);
    }

    /**
     * A page of size 0: the answer carries the total and no tracks.
     */
    public void getAlbumSongNum(String albumId, RequestCallBack<MusicList> callBack) {
        getAlbumSongList(albumId, 1, 0, callBack);
    }

    public void getAllAlbum(int pageIndex, int pageSize, RequestCallBack<AlbumList> callBack) {
        MusicRequest.get("album/all", AlbumList.class, null, null, callBack,
                "pageNum", pageIndex, "pageSize", pageSize);
    }
}
