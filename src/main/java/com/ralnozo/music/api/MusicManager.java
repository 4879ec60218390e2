/*
 * Track requests. Look-ups by id return a Music or a MusicList stamped with DataType.Music and the
 * id string. Link requests return a MusicFile, which MusicRequest never stamps.
 */
package com.ralnozo.music.api;

import android.text.TextUtils;

import com.ralnozo.music.DontObfuscateInterface;
import com.ralnozo.music.interfaces.RequestCallBack;
import com.ralnozo.music.model.DataType;
import com.ralnozo.music.model.Music;
import com.ralnozo.music.model.MusicFile;
import com.ralnozo.music.model.MusicList;
import com.ralnozo.music.util.MusicRequest;

/**
 * Track look-ups and links.
 */
public final class MusicManager implements DontObfuscateInterface {
    private static volatile MusicManager sInstance;

    private MusicManager() {
    }

    public static MusicManager getInstance() {
        if (sInstance == null) {
            synchronized (MusicManager.class) {
                if (sInstance == null) {
                    sInstance = new MusicManager();
                }
            }
        }
        return sInstance;
    }

    public void getMusicInfo(String id, RequestCallBack<MusicList> callBack) {
        // A single id goes out as the ids parameter, on the same path that getMusicTrackInfos uses
        // for many ids.
        MusicRequest.get("music/list", MusicList.class, DataType.Music, id, callBack, "ids", id);
    }

    public void getMusicTrackInfo(String trackId, String from, RequestCallBack<Music> callBack) {
        MusicRequest.get("music/track", Music.class, DataType.Music, trackId, callBack,
                "id", trackId, "from", from);
    }

    public void getMusicTrackInfos(String[] trackIds, RequestCallBack<MusicList> callBack) {
        // For example, {"a","b","c"} becomes "a,b,c", which is both the ids parameter and every
        // track's sourceId. A null array leaves ids out of the query, while an empty array sends
        // an empty value.
        String ids = trackIds != null ? TextUtils.join(",", trackIds) : null;
        MusicRequest.get("music/list", MusicList.class, DataType.Music, ids, callBack, "ids", ids);
    }

    public void getMusicTrackLinkAsync(String trackId, String from, RequestCallBack<MusicFile> callBack) {
        MusicRequest.get("music/link", MusicFile.class, null, null, callBack, "id", trackId, "from", from);
    }

    public void getShortMusicTrackLinkAsync(String trackId, String from, String quality, RequestCallBack<MusicFile> callBack) {
        // A null quality is dropped from the query, which makes this call the same as
        // getMusicTrackLinkAsync.
        MusicRequest.get("music/link", MusicFile.class, null, null, callBack,
                "id", trackId, "from", from, "quality", quality);
    }
}
