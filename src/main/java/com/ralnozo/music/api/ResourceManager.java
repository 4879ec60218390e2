/*
 * Catalog requests. Every tag list goes through the private getTagList, which sends all filters to
 * one path; the public wrappers fix the kind and either a page or a category. Category lists,
 * banners, hot albums and hot artists return models without tracks. Hot, listen and recommend
 * lists stamp DataType.Resource with a fixed word as sourceId, and tag details stamp the tag id.
 */
package com.ralnozo.music.api;

import com.ralnozo.music.DontObfuscateInterface;
import com.ralnozo.music.interfaces.RequestCallBack;
import com.ralnozo.music.model.AlbumList;
import com.ralnozo.music.model.ArtistList;
import com.ralnozo.music.model.BannerList;
import com.ralnozo.music.model.DataType;
import com.ralnozo.music.model.MusicList;
import com.ralnozo.music.model.ReCategoryList;
import com.ralnozo.music.model.TagDetail;
import com.ralnozo.music.model.TagList;
import com.ralnozo.music.util.MusicRequest;

/**
 * Catalog queries: tags of four kinds (music, radio, rank, short) and their categories, banners, hot
 * lists, listen and recommendations. Tracks are stamped as listed by the catalog, with the tag id or
 * the list's name.
 */
public final class ResourceManager implements DontObfuscateInterface {
    /**
     * It is volatile, so the double-checked lock in getInstance hands out one fully built
     * instance.
     */
    private static volatile ResourceManager sInstance;

    private ResourceManager() {
    }

    public static ResourceManager getInstance() {
        if (sInstance == null) {
            synchronized (ResourceManager.class) {
                if (sInstance == null) {
                    sInstance = new ResourceManager();
                }
            }
        }
        return sInstance;
    }

    public void getAllMusicTaglist(int pageNum, int pageSize, RequestCallBack<TagList> callBack) {
        // type and areaId are still sent as 0, because only null values are dropped; category and
        // keyword stay out of the query.
        getTagList("music", null, 0, 0, null, pageNum, pageSize, callBack);
    }

    public void getAllRadioTaglist(int pageNum, int pageSize, RequestCallBack<TagList> callBack) {
        getTagList("radio", null, 0, 0, null, pageNum, pageSize, callBack);
    }

    public void getAllRankTaglist(int pageNum, int pageSize, RequestCallBack<TagList> callBack) {
        getTagList("rank", null, 0, 0, null, pageNum, pageSize, callBack);
    }

    public void getShortMusicTagList(int pageNum, int pageSize, RequestCallBack<TagList> callBack) {
        getTagList("short", null, 0, 0, null, pageNum, pageSize, callBack);
    }

    public void getMusicTagCategoryList(String category, int type, int pageSize, RequestCallBack<TagList> callBack) {
        // Category lists always ask for page 1, so only pageSize decides how many tags come back.
        getTagList("music", category, type, 0, null, 1, pageSize, callBack);
    }

    public void getRadioCategoryTagList(String category, int areaId, int pageSize, RequestCallBack<TagList> callBack) {
        getTagList("radio", category, 0, areaId, null, 1, pageSize, callBack);
    }

    public void getRankCategoryTagList(String category, int areaId, int pageSize, RequestCallBack<TagList> callBack) {
        getTagList("rank", category, 0, areaId, null, 1, pageSize, callBack);
    }

    /**
     * Searches the names of tags of every kind.
     */
    public void searchTag(String keyword, int pageNum, int pageSize, RequestCallBack<TagList> callBack) {
        // kind is null here, so no kind parameter is sent at all.
        getTagList(null, null, 0, 0, keyword, pageNum, pageSize, callBack);
    }

    public void getMusicTagCategory(RequestCallBack<ReCategoryList> callBack) {
        // Only three kinds have category lists; there is no short variant.
        MusicRequest.get("category/list", ReCategoryList.class, null, null, callBack, "kind", "music");
    }

    public void getRadioCategory(RequestCallBack<ReCategoryList> callBack) {
        MusicRequest.get("category/list", ReCategoryList.class, null, null, callBack, "kind", "radio");
    }

    public void getRankCategory(RequestCallBack<ReCategoryList> callBack) {
        MusicRequest.get("category/list", ReCategoryList.class, null, null, callBack, "kind", "rank");
    }

    public void getTagDetail(String tagId, int pageNum, int pageSize, RequestCallBack<TagDetail> callBack) {
        // TagDetail extends MusicList, so its page of tracks is stamped with DataType.Resource and
        // the tag id.
        MusicRequest.get("tag/detail", TagDetail.class, DataType.Resource, tagId, callBack,
                "id", tagId, "pageNum", pageNum, "pageSize", pageSize);
    }

    public void getShortMusicTagDetail(String tagId, int pageNum, int pageSize, RequestCallBack<TagDetail> callBack) {
        // It uses the same path and arguments as getTagDetail, and nothing marks the tag as a
        // short music one.
        getTagDetail(tagId, pageNum, pageSize, callBack);
    }

    public void getBanner(int type, RequestCallBack<BannerList> callBack) {
        MusicRequest.get("banner/list", BannerList.class, null, null, callBack, "type", type);
    }

    public void getHotAlbumList(int pageNum, int pageSize, RequestCallBack<AlbumList> callBack) {
        MusicRequest.get("album/hot", AlbumList.class, null, null, callBack, "pageNum", pageNum, "pageSize", pageSize);
    }

    /**
     * extend is the artists' area, category their kind (male, female, band).
     */
    public void getHotArtistList(String extend, String category, int pageNum, int pageSize, RequestCallBack<ArtistList> callBack) {
        // A null extend or category is dropped from the query rather than sent empty.
        MusicRequest.get("artist/hot", ArtistList.class, null, null, callBack,
                "extend", extend, "category", category, "pageNum", pageNum, "pageSize", pageSize);
    }

    public void getHotMusicList(int pageNum, int pageSize, RequestCallBack<MusicList> callBack) {
        // sourceId is the fixed word "hot", so tracks from different pages carry the same source.
        MusicRequest.get("music/hot", MusicList.class, DataType.Resource, "hot", callBack,
                "pageNum", pageNum, "pageSize", pageSize);
    }

    /**
     * trackIds is a comma-separated list of track ids.
     */
    public void getListen(String trackIds, int server, RequestCallBack<MusicList> callBack) {
        // server goes out as an int query value; the tracks get sourceId "listen" whatever ids
        // were asked for.
        MusicRequest.get("music/list", MusicList.class, DataType.Resource, "listen", callBack,
                "ids", trackIds, "server", server);
    }

    /**
     * strings are the comma-separated ids of tracks already heard, which are left out; isRecommend
     * keeps only the tracks the catalog recommends.
     */
    public void getRecommend(String strings, int pageSize, boolean isRecommend, RequestCallBack<MusicList> callBack) {
        // isRecommend goes out as "true" or "false" through String.valueOf, and a null strings
        // leaves ids out.
        MusicRequest.get("music/recommend", MusicList.class, DataType.Resource, "recommend", callBack,
                "ids", strings, "pageSize", pageSize, "isRecommend", isRecommend);
    }

    private void getTagList(String kind, String category, int type, int areaId, String keyword, int pageNum,
                            int pageSize, RequestCallBack<TagList> callBack) {
        // Each name is followed by its value. For example, searchTag("rock", 1, 20, cb) sends no
        // kind and no category, then type=0, areaId=0, keyword=rock, pageNum=1 and pageSize=20
        // after the credentials.
        MusicRequest.get("tag/list", TagList.class, null, null, callBack, "kind", kind, "category", category,
                "type", type, "areaId", areaId, "keyword", keyword, "pageNum", pageNum, "pageSize", pageSize);
    }
}
