/*
 * Robolectric tests for the two mix-recorder views. Each test drives a view through a HostPage
 * with text calls of the form "NAME METHOD [JSON args]" and reads answers back from page.output as
 * lines "NAME.METHOD -> payload". It then reaches the AliyunRecorder behind the view's host view
 * by reflection and checks its fields. setUp registers one 15000 ms, 720x1280 source video, which
 * both tests name through SOURCE. The first test turns the static YamCheckManager.enable flag on
 * before recording, so tearDown turns it off again.
 */
package com.velrotor.asvstandard.mixrecorder;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.aliyun.svideosdk.recorder.impl.AliyunRecorder;
import com.taobao.weex.ui.component.WXComponent;
import com.velrotor.asvstandard.http.YamCheckManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.host.HostPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ASVMixRecorderTest {
    /**
     * This is a JSON fragment, not a whole object: callers wrap it inside the braces of
     * "displayParam".
     */
    private static final String SOURCE = "\"mixVideoFilePath\": \"/sdcard/src.mp4\"";
    private HostPage page;

    @Before
    public void setUp() throws Exception {
        page = HostPage.open();
        // The source is registered with 15000 ms and 720x1280, the exact values that getVideoInfo
        // must echo and that the clip limits must copy.
        page.call("host media [\"/sdcard/src.mp4\", 15000, 720, 1280]");
    }

    @After
    public void tearDown() {
        // The flag is static, so it outlives this test instance and would otherwise leak into
        // later tests.
        YamCheckManager.enable = false;
        page.close();
    }

    /**
     * Looks getRecorder up on the host view's runtime class, so any view type with a public
     * no-argument getRecorder works here.
     */
    private AliyunRecorder rec(String name) throws Exception {
        View view = ((WXComponent<?>) page.target(name)).getHostView();
        return (AliyunRecorder) view.getClass().getMethod("getRecorder").invoke(view);
    }

    /** Two fingers spread from 400 px apart to 600 then 1000: the view itself must be listening. */
    private void pinch(View view) {
        // One downTime is shared by all three events so they form a single gesture, and each event
        // comes 10 ms after the one before.
        long t = SystemClock.uptimeMillis();
        int[] spans = {400, 600, 1000};
        for (int i = 0; i < spans.length; i++) {
            MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
            ids[1].id = 1;
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = 100;
            at[1].x = 100 + spans[i];
            at[0].y = at[1].y = 300;
            // The first event is ACTION_POINTER_DOWN with pointer index 1 in the index bits,
            // meaning the second finger lands. The rest are moves, and no ACTION_DOWN or up is
            // ever sent.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            // The event is dispatched straight to the view with two pointers, no meta or button
            // state, and a precision of 1.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void sideBySideDuetTakesTheSourceVideoAndRecords() throws Exception {
        String name = "asv_mixrecorder_view";
        page.call(name + " getVideoInfo [\"/sdcard/src.mp4\"]");
        // Both sides are parsed to JSONObject, so key order and spacing in the answer don't matter
        // once the "NAME.getVideoInfo -> " prefix is cut off.
        assertEquals(JSON.parseObject("{\"duration\": 15000, \"videoWidth\": 720, \"videoHeight\": 1280}"),
                JSON.parseObject(page.output.get(0).substring((name + ".getVideoInfo -> ").length())));
        page.call(name + " initRecordConfig [{\"displayParam\": {" + SOURCE + "}, \"mediaInfo\": {}}]");
        AliyunRecorder r = rec(name);
        // For a duet, both the maximum and the minimum clip length equal the source's 15000 ms.
        assertEquals(15000, r.mClipManager.mMaxDuration);
        assertEquals(15000, r.mClipManager.mMinDuration);
        assertEquals("/sdcard/src.mp4", r.mMixMediaInfo.mMixVideoFilePath);
        // Side by side: the camera picture is centred at a quarter of the width and the source
        // video at three quarters.
        assertEquals(0.25f, r.mMixMediaInfo.mRecordDisplayParam.mLayoutParam.mCenterX, 0f);
        assertEquals(0.75f, r.mMixMediaInfo.mMixDisplayParam.mLayoutParam.mCenterX, 0f);
        pinch(((WXComponent<?>) page.target(name)).getHostView());
        // The expected 0.6667 is 1000/600 − 1. The scale detector begins the gesture on the move
        // to 600, so only the spread from 600 to 1000 reaches the view as a scale factor.
        assertEquals(1000f / 600f - 1f, r.mZoom, 1e-4f);

        page.call(name + " setRecordCallback");
        // The flag is turned on only now: with it off, startRecording does not record.
        YamCheckManager.enable = true;
        page.call(name + " startRecording");
        // This waits a full 15000 ms, the clip's maximum, so the clip reported is 15000 ms long
        // and valid.
        page.call("host wait [15000]");
        page.call(name + " stopRecording");
        page.call(name + " finishRecording");
        page.call(name + " getPartCount");
        String events = String.join("\n", page.output);
        // The whole joined output is the failure message, so a miss shows every event that did
        // arrive.
        assertTrue(events, events.contains("\"clipDuration\":15000") && events.contains("\"validClip\":true"));
        assertTrue(events, events.contains("\"data\":\"" + r.mOutputPath + "\"") && events.contains("\"type\":\"onFinish\""));
        // The last output line is the answer to getPartCount, which is 0 once finishRecording has
        // run.
        assertEquals(name + ".getPartCount -> 0", page.output.get(page.output.size() - 1));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void pictureInPictureOverlayTakesItsSizeAndMarginsInDp() throws Exception {
        String name = "asv_mixsamerecorder_view";
        page.call(name + " initRecordConfig [{\"displayParam\": {" + SOURCE + ", \"mixDisplayParam\": "
                + "{\"width\": 135, \"height\": 240, \"marginLeft\": 10, \"marginTop\": 20}}, \"mediaInfo\": {}}]");
        FrameLayout view = (FrameLayout) ((WXComponent<?>) page.target(name)).getHostView();
        // Child 1 of the host FrameLayout is the overlay, and it is also the recorder's
        // mPlayerView.
        FrameLayout.LayoutParams overlay = (FrameLayout.LayoutParams) view.getChildAt(1).getLayoutParams();
        assertEquals(270, overlay.width);
        assertEquals(480, overlay.height);
        assertEquals(20, overlay.leftMargin);
        assertEquals(40, overlay.topMargin);
        AliyunRecorder r = rec(name);
        assertSame(view.getChildAt(1), r.mPlayerView);
        assertEquals(15000, r.mClipManager.mMaxDuration);
        assertEquals(15000, r.mClipManager.mMinDuration);
        assertEquals("/sdcard/src.mp4", r.mMixMediaInfo.mMixVideoFilePath);
        pinch(view);
        assertEquals(1000f / 600f - 1f, r.mZoom, 1e-4f);
    }
}
