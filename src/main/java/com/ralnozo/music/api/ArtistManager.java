/*
 * Artist requests, each one GET through MusicRequest.get with the answer handed to the callback on
 * the main thread. Both track requests stamp DataType.Artist with the artist id. The album and
 * info requests pass no stamp, since their models hold no tracks.
 */
package com.ralnozo.music.api;

import com.ralnozo.music.DontObfuscateInterface;
import com.ralnozo.music.interfaces.RequestCallBack;
import com.ralnozo.music.model.AlbumList;
import com.ralnozo.music.model.ArtistList;
import com.ralnozo.music.model.DataType;
import com.ralnozo.music.model.MusicList;
import com.ralnozo.music.util.MusicRequest;

/**
 * Artist queries. Tracks of an artist are stamped as listed under that artist.
 */
public final class ArtistManager implements DontObfuscateInterface {
    private static volatile ArtistManager sInstance;

    private ArtistManager() {
    }

    public static ArtistManager getInstance() {
        if (sInstance == null) {
            synchronized (ArtistManager.class) {
                if (sInstance == null) {
                    sInstance = new ArtistManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * type is sent exactly as given, including 0, and pageNum and pageSize go straight into the
     * query.
     */
    public void getArtistAllAlbum(String artistId, int pageNum, int pageSize, int type, RequestCallBack<AlbumList> callBack) {
        MusicRequest.get("artist/albums", AlbumList.class, null, null, callBack,
                "id", artistId, "pageNum", pageNum, "pageSize", pageSize, "type", type);
    }

    /**
     * A page of size 0: the answer carries the total and no albums.
     */
    public void getArtistAllAlbumNum(String artistId, RequestCallBack<AlbumList> callBack) {
        // Uses the same path as getArtistAllAlbum but sends no type parameter at all.
        MusicRequest.get("artist/albums", AlbumList.class, null, null, callBack,
                "id", artistId, "pageNum", 1, "pageSize", 0);
    }

    public void getArtistInfo(String id, RequestCallBack<ArtistList> callBack) {
        MusicRequest.get("artist/info", ArtistList.class, null, null, callBack, "id", id);
    }

    public void getArtistMusicList(String id, int pageIndex, int pageSize, RequestCallBack<MusicList> callBack) {
        MusicRequest.get("artist/songs", MusicList.class, DataType.Artist, id, callBack,
                "id", id, "pageNum", pageIndex, "pageSize", pageSize);
    }

    public void getArtistMusicNum(String artistId, RequestCallBack<MusicList> callBack) {
        // Asks for page 1 with size 0 through getArtistMusicList, so stamping still runs and the
        // callback reads the total from the MusicList.
        getArtistMusicList(artistId, 1, 0, callBack);
    }
}
