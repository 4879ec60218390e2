/*
 * Exposes the catalogue resources of the ralnozo music SDK to uni-app JavaScript. These cover tag
 * lists for music, radio, rank and short music, plus banners, hot albums, artists and tracks,
 * category sets, recommendations and tag search. Every method forwards its arguments unchanged to
 * the ResourceManager singleton. In the RequestCallBack it converts the returned model with
 * fastjson's JSON.toJSON and invokes the JS callback once. Nothing is stored between calls, so the
 * methods are independent and may run in any order.
 */
package com.velrotor.asvstandard.music;

import com.alibaba.fastjson.JSON;
import com.ralnozo.music.api.ResourceManager;
import com.ralnozo.music.interfaces.RequestCallBack;
import com.ralnozo.music.model.AlbumList;
import com.ralnozo.music.model.ArtistList;
import com.ralnozo.music.model.BannerList;
import com.ralnozo.music.model.MusicList;
import com.ralnozo.music.model.ReCategoryList;
import com.ralnozo.music.model.TagDetail;
import com.ralnozo.music.model.TagList;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class MDHResourceModule extends UniModule {
    @UniJSMethod
    public void getAllMusicTaglist(int pageNum, int pageSize, final UniJSCallback jsCallback) {
        // pageNum and pageSize pass straight through, and this module does no paging of its own,
        // so the SDK decides what out-of-range values return.
        ResourceManager.getInstance().getAllMusicTaglist(pageNum, pageSize, new RequestCallBack<TagList>() {
            @Override
            public void onComplete(TagList result) {
                // Skipping a null callback lets JS fire the request without a handler, in which
                // case the result is dropped.
                if (jsCallback != null) {
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });

    }

    @UniJSMethod
    public void getAllRadioTaglist(int pageNum, int pageSize, final UniJSCallback jsCallback) {
        // Uses the same paging and TagList result as getAllMusicTaglist, but reads a different SDK
        // list.
        ResourceManager.getInstance().getAllRadioTaglist(pageNum, pageSize, new RequestCallBack<TagList>() {
            @Override
            public void onComplete(TagList result) {
                if (jsCallback != null) {
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });
    }

    @UniJSMethod
    public void getAllRankTaglist(int pageNum, int pageSize, final UniJSCallback jsCallback) {
        // Returns the rank tags, again as a TagList page.
        ResourceManager.getInstance().getAllRankTaglist(pageNum, pageSize, new RequestCallBack<TagList>() {
            @Override
            public void onComplete(TagList result) {
                if (jsCallback != null) {
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });
    }

    @UniJSMethod
    public void getBanner(int type, final UniJSCallback jsCallback) {
        // Takes only a type number, with no paging, and yields a BannerList.
        ResourceManager.getInstance().getBanner(type, new RequestCallBack<BannerList>() {
            @Override
            public void onComplete(BannerList result) {
                if (jsCallback != null) {
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });
    }

    @UniJSMethod
    public void getHotAlbumList(int pageNum, int pageSize, final UniJSCallback jsCallback) {
        // Hot albums come back as an AlbumList, the same model the album and artist modules
        // return.
        ResourceManager.getInstance().getHotAlbumList(pageNum, pageSize, new RequestCallBack<AlbumList>() {
            @Override
            public void onComplete(AlbumList result) {
                if (jsCallback != null) {
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });
    }

    @UniJSMethod
    public void getHotArtistList(String extend, String category, int pageNum, int pageSize, final UniJSCallback jsCallback) {
        // extend and category are forwarded as given, ahead of the paging pair, and no default is
        // filled in for null strings.
        ResourceManager.getInstance().getHotArtistList(extend, category, pageNum, pageSize, new RequestCallBack<ArtistList>() {
            @Override
            public void onComplete(ArtistList result) {
                if (jsCallback != null) {
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });
    }

    @UniJSMethod
    public void getHotMusicList(int pageNum, int pageSize, final UniJSCallback jsCallback) {
        // Hot tracks arrive as a MusicList page.
        ResourceManager.getInstance().getHotMusicList(pageNum, pageSize, new RequestCallBack<MusicList>() {
            @Override
            public void onComplete(MusicList result) {
                if (jsCallback != null) {
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });
    }

    @UniJSMethod
    public void getListen(String trackIds, int server, final UniJSCallback jsCallback) {
        // trackIds is a single String here, unlike the String[] in the music module, and server is
        // an int passed as is.
        ResourceManager.getInstance().getListen(trackIds, server, new RequestCallBack<MusicList>() {
            @Override
            public void onComplete(MusicList result) {
                if (jsCallback != null) {
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });
    }

    @UniJSMethod
    public void getMusicTagCategory(final UniJSCallback jsCallback) {

        // Takes no arguments, and the music tag categories come back as a ReCategoryList.
        ResourceManager.getInstance().getMusicTagCategory(new RequestCallBack<ReCategoryList>() {
            @Override
            public void onComplete(ReCategoryList result) {
                if (jsCallback != null) {
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });
    }

    @UniJSMethod
    public void getMusicTagCategoryList(String category, int type, int pageSize, final UniJSCallback jsCallback) {
        // Unlike the paged lists, this takes no page number; category, type and pageSize are
        // forwarded as given.
        ResourceManager.getInstance().getMusicTagCategoryList(category, type, pageSize, new RequestCallBack<TagList>() {
            @Override
            public void onComplete(TagList result) {
                if (jsCallback != null) {
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });
    }

    @UniJSMethod
    public void getRadioCategory(final UniJSCallback jsCallback) {
        // Like getMusicTagCategory, the radio categories need no arguments and yield a
        // ReCategoryList.
        ResourceManager.getInstance().getRadioCategory(new RequestCallBack<ReCategoryList>() {
            @Override
            public void onComplete(ReCategoryList result) {
                if (jsCallback != null) {
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });
    }

    @UniJSMethod
    public void getRadioCategoryTagList(String category, int areaId, int pageSize, final UniJSCallback jsCallback) {
        // Shares its argument list of category, areaId and pageSize with getRankCategoryTagList,
        // but calls the radio variant.
        ResourceManager.getInstance().getRadioCategoryTagList(category, areaId, pageSize, new RequestCallBack<TagList>() {
            @Override
            public void onComplete(TagList result) {
                if (jsCallback != null) {
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });
    }

    @UniJSMethod
    public void getRankCategory(final UniJSCallback jsCallback) {
        // Returns the rank categories, again as a ReCategoryList with no arguments.
        ResourceManager.getInstance().getRankCategory(new RequestCallBack<ReCategoryList>() {
            @Override
            public void onComplete(ReCategoryList result) {
                if (jsCallback != null) {
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });
    }

    @UniJSMethod
    public void getRankCategoryTagList(String category, int areaId, int pageSize, final UniJSCallback jsCallback) {
        // Rank counterpart of getRadioCategoryTagList, also without a page number.
        ResourceManager.getInstance().getRankCategoryTagList(category, areaId, pageSize, new RequestCallBack<TagList>() {
            @Override
            public void onComplete(TagList result) {
                if (jsCallback != null) {
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });
    }

    @UniJSMethod
    public void getRecommend(String strings, int pageSize, boolean isRecommend, final UniJSCallback jsCallback) {
        // strings and isRecommend are handed to the SDK untouched, and this layer gives them no
        // meaning.
        ResourceManager.getInstance().getRecommend(strings, pageSize, isRecommend, new RequestCallBack<MusicList>() {
            @Override
            public void onComplete(MusicList result) {
                if (jsCallback != null) {
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });
    }

    @UniJSMethod
    public void getShortMusicTagDetail(String tagId, int pageNum, int pageSize, final UniJSCallback jsCallback) {
        // Short music counterpart of getTagDetail, with the same tag id and paging arguments and a
        // TagDetail result.
        ResourceManager.getInstance().getShortMusicTagDetail(tagId, pageNum, pageSize, new RequestCallBack<TagDetail>() {
            @Override
            public void onComplete(TagDetail result) {
                if (jsCallback != null) {
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });
    }

    @UniJSMethod
    public void getShortMusicTagList(int pageNum, int pageSize, final UniJSCallback jsCallback) {
        // Returns the short music tags, paged like the other tag lists.
        ResourceManager.getInstance().getShortMusicTagList(pageNum, pageSize, new RequestCallBack<TagList>() {
            @Override
            public void onComplete(TagList result) {
                if (jsCallback != null) {
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });
    }

    @UniJSMethod
    public void getTagDetail(String tagId, int pageNum, int pageSize, final UniJSCallback jsCallback) {
        // Returns a TagDetail for one tag id, paged by pageNum and pageSize.
        ResourceManager.getInstance().getTagDetail(tagId, pageNum, pageSize, new RequestCallBack<TagDetail>() {
            @Override
            public void onComplete(TagDetail result) {
                if (jsCallback != null) {
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });
    }

    @UniJSMethod
    public void searchTag(String keyword, int pageNum, int pageSize, final UniJSCallback jsCallback) {
        // keyword goes to the SDK unchanged, and the results come back as a TagList page, the same
        // model the tag list methods use.
        ResourceManager.getInstance().searchTag(keyword, pageNum, pageSize, new RequestCallBack<TagList>() {
            @Override
            public void onComplete(TagList result) {
                if (jsCallback != null) {
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });
    }
}
