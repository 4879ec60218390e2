/*
 * Exposes the music search service to uni-app script. Each script-callable method forwards its
 * arguments unchanged to the SearchManager singleton. When the request completes, the result model
 * is converted to JSON with fastjson and handed to the script callback. No state is kept between
 * calls.
 */
package com.velrotor.asvstandard.music;

import com.alibaba.fastjson.JSON;
import com.ralnozo.music.api.SearchManager;
import com.ralnozo.music.interfaces.RequestCallBack;
import com.ralnozo.music.model.Search;
import com.ralnozo.music.model.SearchHotList;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class MDHSearchModule extends UniModule {

	@UniJSMethod
	public void getSearchHotKeyList(UniJSCallback jsCallback) {
		SearchManager.getInstance().getSearchHotKeyList(new RequestCallBack<SearchHotList>() {
			@Override
			public void onComplete(SearchHotList searchHotList) {
				// A null script callback only drops the result; the request itself is still sent.
				if (null != jsCallback) {
					jsCallback.invoke(JSON.toJSON(searchHotList));
				}
			}
		});
	}

	@UniJSMethod
	public void search(int searchId, String keyWord, int position, int sort, UniJSCallback jsCallback) {
		SearchManager.getInstance().search(searchId, keyWord, position, sort, new RequestCallBack<Search>() {
			@Override
			public void onComplete(Search search) {
				if (null != jsCallback) {
					jsCallback.invoke(JSON.toJSON(search));
				}
			}
		});
	}

	@UniJSMethod
	public void search2(String musicName, String singer_name, String album_name,
						String genres, String moods, String language, String scenes, String rhythms,
						String ids, String eral, final int firstIndex, final int count, final int curPosition,
						int duration, int waterMark_status, UniJSCallback jsCallback) {
		// Calls the attribute-filtered overload of SearchManager.search rather than the
		// id-and-keyword one used by search. The arguments pass through positionally, so any
		// parameter added here must keep the same order as that overload.
		SearchManager.getInstance().search(musicName, singer_name, album_name,
				genres, moods, language, scenes, rhythms, ids, eral, firstIndex, count, curPosition,
				duration, waterMark_status, new RequestCallBack<Search>() {
					@Override
					public void onComplete(Search search) {
						if (null != jsCallback) {
							jsCallback.invoke(JSON.toJSON(search));
						}
					}
		});
	}


}
