/*
 * Tests play logging through StreamPlayerLog. A track taken from an album listing is started,
 * paused, restarted and stopped, with real sleeps in between, and the log the stub server receives
 * is checked. A second part stops the server during a play and expects that play's log to reach a
 * server restarted on the same port once the next play starts. setUp opens a HostPage and runs the
 * init call before each test.
 */
package com.ralnozo.music.log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralnozo.music.api.AlbumManager;
import com.ralnozo.music.model.Music;
import com.ralnozo.music.model.MusicList;
import com.ralnozo.music.util.MusicRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.List;

import okhttp3.Dispatcher;
import stubs.host.HostPage;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StreamPlayerLogTest {
    private HostPage page;
    private StubServer restarted;

    @Before
    public void setUp() throws Exception {
        page = HostPage.open();
        page.call("ASV-MDH init [\"key\", \"secret\", false]");
    }

    @After
    public void tearDown() {
        page.close();
        if (restarted != null) {
            restarted.stop();
        }
    }

    /** Waits until the play logs sent so far have been answered or kept. */
    private static void sent() throws InterruptedException {
        // The dispatcher of the shared music HTTP client; polling its running and queued counts
        // waits until every log request has finished.
        Dispatcher dispatcher = MusicRequest.CLIENT.dispatcher();
        while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0) {
            Thread.sleep(10);
        }
    }

    private static void assertLog(List<String> logs, int playTime) {
        assertEquals(1, logs.size());
        JSONObject log = JSON.parseObject(logs.get(0));
        assertEquals("t2", log.getString("assetId"));
        assertEquals("320", log.getString("rate"));
        assertEquals(playTime, log.getIntValue("playTime"));
        assertEquals("7", log.getString("playType"));
        assertEquals("2", log.getString("sourceType"));
        assertEquals("al1", log.getString("sourceId"));
    }

    @Test
    public void logsOnePlayOfAListedTrackAndKeepsItWhileTheServerIsDown() throws Exception {
        final Music[] listed = new Music[1];
        // Page 1 with 3 items of album al1; index 1 is the second track, which assertLog expects
        // as assetId t2 with album source al1.
        AlbumManager.getInstance().getAlbumSongList("al1", 1, 3, (MusicList result) -> listed[0] = result.list.get(1));
        page.settle();
        Music track = listed[0];
        StreamPlayerLog log = StreamPlayerLog.getInstance();

        // 400 ms played, 800 ms paused, 400 ms played: 0.8 s rounds to 1.
        log.OnStart(track, "7");
        Thread.sleep(400);
        log.OnPause(track);
        Thread.sleep(800);
        log.OnRestart(track);
        Thread.sleep(400);
        log.OnStop(track);
        // A second stop of an already stopped play must send nothing, since assertLog demands
        // exactly one log.
        log.OnStop(track);
        // A play under 0.5 s sends nothing.
        log.OnStart(track, "7");
        log.OnStop(track);
        sent();
        // Only the first play is logged: 800 ms of playing gives playTime 1.
        assertLog(page.server.logs(), 1);

        // The 1000 ms play below is logged while nothing listens, so its log must be kept.
        page.server.stop();
        log.OnStart(track, "7");
        Thread.sleep(1000);
        log.OnStop(track);
        sent();
        // Same port as before, so the client's base URL reaches the new server.
        restarted = StubServer.start(URI.create(page.server.url()).getPort());
        // Starting the next play is expected to send the kept log, which sent() then waits for.
        log.OnStart(track, "7");
        sent();
        // Ends the play at once (under 0.5 s, so unlogged), leaving the singleton idle for later tests.
        log.OnStop(track);
        assertLog(restarted.logs(), 1);
    }
}
