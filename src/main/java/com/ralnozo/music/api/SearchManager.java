/*
 * Track search. Both searches return a Search, which extends MusicList, so MusicRequest stamps
 * every track found with DataType.Search. The hot word list holds no tracks and gets no stamp.
 */
package com.ralnozo.music.api;

import com.ralnozo.music.DontObfuscateInterface;
import com.ralnozo.music.interfaces.RequestCallBack;
import com.ralnozo.music.model.DataType;
import com.ralnozo.music.model.Search;
import com.ralnozo.music.model.SearchHotList;
import com.ralnozo.music.util.MusicRequest;

/**
 * Track search. Results are stamped as found by search: the search id, or the name searched for.
 */
public final class SearchManager implements DontObfuscateInterface {
    private static volatile SearchManager sInstance;

    private SearchManager() {
    }

    public static SearchManager getInstance() {
        if (sInstance == null) {
            synchronized (SearchManager.class) {
                if (sInstance == null) {
                    sInstance = new SearchManager();
                }
            }
        }
        return sInstance;
    }

    public void getSearchHotKeyList(RequestCallBack<SearchHotList> callBack) {
        // Only the credentials go in the query; no filter or page is sent.
        MusicRequest.get("search/hot", SearchHotList.class, null, null, callBack);
    }

    /**
     * position is the index of the first result.
     */
    public void search(int searchId, String keyWord, int position, int sort, RequestCallBack<Search> callBack) {
        // The int searchId becomes the sourceId as text, so searchId 42 stamps each track with
        // "42".
        MusicRequest.get("search", Search.class, DataType.Search, String.valueOf(searchId), callBack,
                "searchId", searchId, "keyWord", keyWord, "position", position, "sort", sort);
    }

    /**
     * Filtered search: empty filters and a duration of 0 (seconds, the longest track) match all.
     */
    public void search(String musicName, String singer_name, String album_name, String genres, String moods,
                       String language, String scenes, String rhythms, String ids, String eral, int firstIndex,
                       int count, int curPosition, int duration, int waterMark_status, RequestCallBack<Search> callBack) {
        // sourceId is the track name filter, so a search with a null musicName stamps its tracks
        // with a null sourceId. Every null filter is dropped from the query, while every int is
        // sent, including 0.
        MusicRequest.get("search2", Search.class, DataType.Search, musicName, callBack,
                "musicName", musicName, "singer_name", singer_name, "album_name", album_name,
                "genres", genres, "moods", moods, "language", language, "scenes", scenes,
                "rhythms", rhythms, "ids", ids, "eral", eral, "firstIndex", firstIndex, "count", count,
                "curPosition", curPosition, "duration", duration, "waterMark_status", waterMark_status);
    }
}
