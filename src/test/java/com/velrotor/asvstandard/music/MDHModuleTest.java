/*
 * Tests the ASV-MDH audio player against Robolectric's ShadowMediaPlayer and checks the exact
 * ordered output. Two sources are set up: a 20000 ms song registered through "host media", and a
 * broken one whose ShadowMediaPlayer.MediaInfo schedules an info event and then an error. Calls
 * such as prepare, start and pause add no output line of their own. Only callback events and the
 * answers of query calls appear.
 */
package com.velrotor.asvstandard.music;

import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

import stubs.host.HostPage;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MDHModuleTest {
    private HostPage page;

    @Before
    public void setUp() throws Exception {
        page = HostPage.open();
    }

    @After
    public void tearDown() {
        page.close();
    }

    @Test
    public void playsAKnownSourceAndReportsItsEvents() throws Exception {
        String song = page.server.url() + "media/song.mp3";
        page.call("host media [\"" + song + "\", 20000, 0, 0]");
        // A second source whose playback raises an info and then an error event.
        String broken = page.server.url() + "media/broken.mp3";
        // A duration of 20000 ms and a preparation delay of 0.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(20000, 0);
        info.scheduleInfoAtOffset(1000, 701, 2);
        info.scheduleErrorAtOffset(2000, 1, -1004);
        // The MediaInfo is keyed by a DataSource built from the same Uri, so a later setDataSource
        // with this URL plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(page.activity, Uri.parse(broken)), info);
        for (String call : new String[]{"setEventCallback", "setDataSource [\"" + song + "\"]", "prepare", "start",
                "host wait [3000]", "isPlaying", "getCurrentPosition", "pause", "isPlaying", "seekTo [15000]",
                "getDuration", "start", "host wait [6000]", "isPlaying", "reset", "setDataSource [\"" + broken + "\"]",
                "prepare", "start", "host wait [3000]"}) {
            // "host" calls go through as written, and every other call is prefixed with the module
            // name.
            page.call(call.startsWith("host") ? call : "ASV-MDH " + call);
        }
        String event = "ASV-MDH.setEventCallback -> {\"code\":0,\"type\":\"";
        String data = "ASV-MDH.setEventCallback -> {\"code\":0,\"data\":";
        // Trace of the song: after 3000 ms of play the position is 3000. seekTo 15000 raises
        // onSeekComplete. Playing on for 6000 ms passes the 20000 ms end, giving onCompletion, and
        // isPlaying is then false. The broken source raises its info at 1000 ms and its error at
        // 2000 ms, then completes.
        assertEquals(Arrays.asList(
                event + "onPrepared\"}",
                "ASV-MDH.isPlaying = true",
                "ASV-MDH.getCurrentPosition = 3000",
                "ASV-MDH.isPlaying = false",
                event + "onSeekComplete\"}",
                "ASV-MDH.getDuration = 20000",
                event + "onCompletion\"}",
                "ASV-MDH.isPlaying = false",
                event + "onPrepared\"}",
                data + "{\"what\":701,\"extra\":2},\"type\":\"onInfo\"}",
                data + "{\"what\":1,\"extra\":-1004},\"type\":\"onError\"}",
                event + "onCompletion\"}"), page.output);
    }
}
