/*
 * Tests the music query modules (album, artist, track, resource and search) through HostPage calls
 * against page.server, whose base URL is read from the "music.server" system property when init
 * runs. Each test calls init first, then parses the payload of the last output line. The checks
 * cover totals, paging, and the sourceType and sourceId tags that mark where a track was listed
 * from.
 */
package com.velrotor.asvstandard.music;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.HostPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MusicModulesTest {
    private HostPage page;

    @Before
    public void setUp() throws Exception {
        page = HostPage.open();
    }

    @After
    public void tearDown() {
        // Points music.server back at this page's server, undoing the closed-port value the init
        // test sets.
        System.setProperty("music.server", page.server.url());
        page.close();
    }

    /** The payload of the last call: "NAME.METHOD [args]". */
    private JSONObject answer(String call) throws Exception {
        // The answer of a call is expected as the newest output line.
        page.call(call);
        String last = page.output.get(page.output.size() - 1);
        // For example, "MDH-Album getAlbumInfo [\"al1\"]" gives the prefix "MDH-Album.getAlbumInfo
        // -> ".
        String prefix = call.split(" ")[0] + "." + call.split(" ")[1] + " -> ";
        // This fails if the last line belongs to another call, such as a call that produced no
        // answer at all. A payload of "null" parses to null.
        assertEquals(prefix, last.substring(0, prefix.length()));
        return JSON.parseObject(last.substring(prefix.length()));
    }

    private JSONArray list(String call) throws Exception {
        return answer(call).getJSONArray("list");
    }

    private void init() throws Exception {
        // Initialises with key "key", secret "secret" and false, the same arguments both init
        // entry points take below.
        page.call("ASV-MDH init [\"key\", \"secret\", false]");
    }

    @Test
    public void bothInitCallsPointTheSdkAtTheServer() throws Exception {
        // Both entry points must read the property, so each one runs the same closed-port and
        // live-server pair.
        for (String init : new String[]{"ASV-Standard initDMHMusic", "ASV-MDH init"}) {
            // A closed port: every call then answers null, so JS still hears back.
            System.setProperty("music.server", "http://127.0.0.1:1/");
            page.call(init + " [\"key\", \"secret\", false]");
            assertNull(answer("MDH-Album getAlbumInfo [\"al1\"]"));
            System.setProperty("music.server", page.server.url());
            // Calling init again after the property changes is what switches the SDK to the live
            // server.
            page.call(init + " [\"key\", \"secret\", false]");
            assertEquals("Blue Hours", list("MDH-Album getAlbumInfo [\"al1\"]").getJSONObject(0).getString("albumName"));
        }
    }

    @Test
    public void albumQueries() throws Exception {
        init();
        // The arguments are the album, page 2 and a page size of 2. With 3 tracks in total, page 2
        // holds only the third track, t3.
        JSONObject page2 = answer("MDH-Album getAlbumSongList [\"al1\", 2, 2]");
        assertEquals(3, page2.getIntValue("total"));
        assertEquals(1, page2.getJSONArray("list").size());
        JSONObject track = page2.getJSONArray("list").getJSONObject(0);
        assertEquals("t3", track.getString("assetId"));
        // Tracks listed from an album carry sourceType "Album" and the album's id as sourceId.
        assertEquals("Album", track.getString("sourceType"));
        assertEquals("al1", track.getString("sourceId"));
        // An unknown album gives an empty list, not null.
        assertEquals("[]", list("MDH-Album getAlbumSongList [\"none\", 1, 10]").toJSONString());
        assertEquals("Lin Yue", list("MDH-Album getAlbumInfo [\"al2\"]").getJSONObject(0).getString("singerName"));
        assertEquals(3, answer("MDH-Album getAlbumSongNum [\"al1\"]").getIntValue("total"));
        assertEquals(4, answer("MDH-Album getAllAlbum [1, 10]").getIntValue("total"));
    }

    @Test
    public void artistQueries() throws Exception {
        init();
        assertEquals("Tom Reed", list("MDH-Artist getArtistInfo [\"a3\"]").getJSONObject(0).getString("artistName"));
        // With the trailing 2, the list holds only al2, although a1 has 2 albums in total.
        JSONArray albums = list("MDH-Artist getArtistAllAlbum [\"a1\", 1, 10, 2]");
        assertEquals(1, albums.size());
        assertEquals("al2", albums.getJSONObject(0).getString("albumId"));
        assertEquals(2, answer("MDH-Artist getArtistAllAlbumNum [\"a1\"]").getIntValue("total"));
        // Page 2 with a page size of 3 out of 4 tracks leaves one track, t4.
        JSONObject songs = answer("MDH-Artist getArtistMusicList [\"a1\", 2, 3]");
        assertEquals(4, songs.getIntValue("total"));
        JSONObject track = songs.getJSONArray("list").getJSONObject(0);
        assertEquals("t4", track.getString("assetId"));
        assertEquals("Artist", track.getString("sourceType"));
        assertEquals("a1", track.getString("sourceId"));
        assertEquals(1, answer("MDH-Artist getArtistMusicNum [\"a2\"]").getIntValue("total"));
    }

    @Test
    public void trackInfoAndLinks() throws Exception {
        init();
        JSONObject link = answer("MDH-Music getMusicTrackLink [\"t2\", \"app\"]");
        // The track link points at the page's own server, and the rate comes back as the string
        // "320".
        assertEquals(page.server.url() + "media/t2.mp3", link.getString("url"));
        assertEquals("320", link.getString("rate"));
        // The ids go in as a nested JSON array, and the answer keeps their order.
        JSONArray tracks = list("MDH-Music getMusicTrackInfos [[\"t1\", \"t5\"]]");
        assertEquals(2, tracks.size());
        assertEquals("Morning Light", tracks.getJSONObject(0).getString("musicName"));
        assertEquals("Harbor Lights", tracks.getJSONObject(1).getString("musicName"));
        assertEquals("Music", tracks.getJSONObject(1).getString("sourceType"));
        assertEquals("Open Road", answer("MDH-Music getMusicTrackInfo [\"t6\", \"app\"]").getString("musicName"));
    }

    @Test
    public void catalog() throws Exception {
        init();
        JSONArray banners = list("MDH-Resource getBanner [2]");
        assertEquals(1, banners.size());
        assertEquals("b3", banners.getJSONObject(0).getString("bannerId"));
        assertEquals(2, answer("MDH-Resource getAllRadioTaglist [1, 10]").getIntValue("total"));
        assertEquals("mt2", list("MDH-Resource getMusicTagCategoryList [\"mc1\", 2, 10]").getJSONObject(0).getString("tagId"));
        assertEquals(2, answer("MDH-Resource getMusicTagCategory").getIntValue("total"));
        assertEquals("Tom Reed", list("MDH-Resource getHotArtistList [\"en\", \"\", 1, 10]").getJSONObject(0).getString("artistName"));
        assertEquals(3, answer("MDH-Resource getHotMusicList [1, 10]").getIntValue("total"));
        // Recommendations for t1 give 2 tracks, with t4 first.
        JSONArray recommended = list("MDH-Resource getRecommend [\"t1\", 10, true]");
        assertEquals("t4", recommended.getJSONObject(0).getString("assetId"));
        assertEquals(2, recommended.size());
        assertEquals("Paper Boats", list("MDH-Resource getListen [\"t3\", 0]").getJSONObject(0).getString("musicName"));
        // Page 1 with a page size of 2 still reports the tag's full total of 3.
        JSONObject detail = answer("MDH-Resource getTagDetail [\"kt1\", 1, 2]");
        assertEquals("Top hits", detail.getString("tagName"));
        assertEquals(3, detail.getIntValue("total"));
        JSONObject track = detail.getJSONArray("list").getJSONObject(0);
        assertEquals("Resource", track.getString("sourceType"));
        assertEquals("kt1", track.getString("sourceId"));
        JSONArray found = list("MDH-Resource searchTag [\"fm\", 1, 10]");
        assertEquals("Morning FM", found.getJSONObject(0).getString("tagName"));
        assertEquals("Night Jazz FM", found.getJSONObject(1).getString("tagName"));
    }

    @Test
    public void search() throws Exception {
        init();
        // The hot keywords come back in server order, as a plain string array.
        assertEquals("[\"rain\",\"Lin Yue\",\"harbor\",\"road\"]", list("MDH-Search getSearchHotKeyList").toJSONString());
        JSONArray found = list("MDH-Search search [7, \"rain\", 0, 0]");
        assertEquals(1, found.size());
        assertEquals("Rain on Glass", found.getJSONObject(0).getString("musicName"));
        assertEquals("Search", found.getJSONObject(0).getString("sourceType"));
        // search2 takes 15 arguments. Here only the second, the singer name, is set, which matches
        // one track, t6.
        JSONObject bySinger = answer("MDH-Search search2 [\"\", \"Tom Reed\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", 0, 10, 0, 0, 0]");
        assertEquals(1, bySinger.getIntValue("total"));
        assertEquals("t6", bySinger.getJSONArray("list").getJSONObject(0).getString("assetId"));
    }
}
