/*
 * Tests asv_recorder_view through HostPage calls and direct component calls. The areas covered are
 * camera and clip setup, the resolution table, sensor-driven recording rotation, pinch zoom
 * limits, licence-gated recording with a media-store copy, photos and the music chooser. The last
 * test runs the beauty, sticker and filter calls on the two mix views as well. Recorder fields are
 * read by reflection through rec. event scans every callback line, so a test can check events in
 * any order after the calls are done.
 */
package com.velrotor.asvstandard.recorder;

import android.app.DialogFragment;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.Base64;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.svideosdk.common.callback.recorder.OnTextureIdCallBack;
import com.aliyun.svideosdk.common.struct.recorder.CameraType;
import com.aliyun.svideosdk.common.struct.recorder.FlashType;
import com.aliyun.svideosdk.recorder.impl.AliyunRecorder;
import com.faceunity.nama.FURenderer;
import com.taobao.weex.ui.component.WXComponent;
import com.velrotor.asvstandard.faceunity.FaceUnityManager;
import com.velrotor.asvstandard.http.YamCheckManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import stubs.host.HostPage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ASVRecorderComponentTest {
    private static final String REC = "asv_recorder_view";
    private HostPage page;

    @Before
    public void setUp() throws Exception {
        page = HostPage.open();
    }

    @After
    public void tearDown() {
        // This static flag is turned on by several tests, so it is reset here to keep the next
        // test from starting with recording allowed.
        YamCheckManager.enable = false;
        page.close();
    }

    private AliyunRecorder rec(String name) throws Exception {
        View view = ((WXComponent<?>) page.target(name)).getHostView();
        return (AliyunRecorder) view.getClass().getMethod("getRecorder").invoke(view);
    }

    /** The last payload of type sent to NAME.METHOD's callback, else null. */
    private Object event(String call, String type) {
        // Walks the whole output and keeps the last line whose prefix and "type" both match. The
        // length of call plus 4 skips the " -> " separator.
        Object data = null;
        for (String line : page.output) {
            if (line.startsWith(call + " -> ")) {
                JSONObject payload = JSON.parseObject(line.substring(call.length() + 4));
                if (type.equals(payload.getString("type"))) {
                    // A matching event with no "data" key gives "", so a caller can tell "fired
                    // without data" apart from "never fired" (null).
                    data = payload.containsKey("data") ? payload.get("data") : "";
                }
            }
        }
        return data;
    }

    @Test
    public void recorderViewConfiguresCameraAndAnswersFromClipManager() throws Exception {
        // Mode 3 with ratio 0 gives 720x960 by the table below. No minDuration is passed, so the
        // 2000 ms minimum below is the component's own value.
        page.call(REC + " initRecordConfig [{\"resolutionMode\": 3, \"ratioMode\": 0, \"maxDuration\": 15000}]");
        AliyunRecorder r = rec(REC);
        assertEquals(720, r.mMediaInfo.getVideoWidth());
        assertEquals(960, r.mMediaInfo.getVideoHeight());
        assertEquals(15000, r.mClipManager.mMaxDuration);
        assertEquals(2000, r.mClipManager.mMinDuration);
        // A clip is put straight into the clip manager, so the three queries must answer from it:
        // 1200 ms, 1 part and ["/v/a.mp4"].
        r.mClipManager.mPaths.add("/v/a.mp4");
        r.mClipManager.mDurations.add(1200);
        page.call(REC + " getDuration");
        page.call(REC + " getPartCount");
        page.call(REC + " getVideoPathList");
        assertTrue(page.output.contains(REC + ".getDuration -> 1200"));
        assertTrue(page.output.contains(REC + ".getPartCount -> 1"));
        assertTrue(page.output.contains(REC + ".getVideoPathList -> [\"/v/a.mp4\"]"));
        page.call(REC + " startPreview");
        // The view starts on the front camera, so one switch leaves it on BACK.
        page.call(REC + " switchCamera");
        page.call(REC + " setLight [\"torch\"]");
        page.call(REC + " setZoom [0.5]");
        page.call(REC + " setFocus [0.25, 0.75]");
        assertTrue(r.mPreviewStarted);
        assertEquals(CameraType.BACK, r.mCameraType);
        assertEquals(FlashType.TORCH, r.mFlashType);
        assertEquals(0.5f, r.mZoom, 0f);
        assertEquals(0.25f, r.mFocusX, 0f);
        assertEquals(0.75f, r.mFocusY, 0f);
    }

    @Test
    public void resolutionTableByModeAndRatio() throws Exception {
        ASVRecorderComponent component = (ASVRecorderComponent) page.target(REC);
        // Widths depend on the mode only, and heights on both mode and ratio. For example, mode 2
        // with ratio 2 gives 540x960.
        int[][] heights = {{480, 360, 640}, {640, 480, 853}, {720, 540, 960}, {960, 720, 1280}};
        int[] widths = {360, 480, 540, 720};
        for (int mode = 0; mode < 4; mode++) {
            for (int ratio = 0; ratio < 3; ratio++) {
                // initRecordConfig is called directly on the component, without going through a
                // page call.
                component.initRecordConfig(JSON.parseObject("{\"resolutionMode\": " + mode + ", \"ratioMode\": " + ratio + "}"));
                int[] size = {rec(REC).mMediaInfo.getVideoWidth(), rec(REC).mMediaInfo.getVideoHeight()};
                assertArrayEquals("mode " + mode + " ratio " + ratio, new int[]{widths[mode], heights[mode][ratio]}, size);
            }
        }
        // A mode outside 0 to 3 leaves the recording size at 0x0.
        component.initRecordConfig(JSON.parseObject("{\"resolutionMode\": 7}"));
        assertEquals(0, rec(REC).mMediaInfo.getVideoWidth());
        assertEquals(0, rec(REC).mMediaInfo.getVideoHeight());
    }

    @Test
    public void recordingRotationFollowsTheSensorBandsAndMirrorsTheFrontCamera() throws Exception {
        SensorManager sensors = (SensorManager) page.activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Without a registered accelerometer there would be no listener to receive the sensor
        // events below.
        shadowOf(sensors).addSensor(accelerometer);
        ASVRecorderComponent component = (ASVRecorderComponent) page.target(REC);
        YamCheckManager.enable = true;
        // Each band edge (45, 135, 225, 315) is checked on both sides. For the back camera, 0 to
        // 44 gives 90, 45 to 134 gives 180, 135 to 224 gives 270, 225 to 314 gives 0, and 315
        // gives 90 again. The front camera swaps 90 and 270.
        int[] angles = {0, 44, 45, 134, 135, 224, 225, 314, 315};
        int[] back = {90, 90, 180, 180, 270, 270, 0, 0, 90};
        int[] front = {270, 270, 180, 180, 90, 90, 0, 0, 270};
        // Pass 0 expects the front values because the view starts on the front camera.
        // switchCamera at the end of the pass moves it to the back camera.
        for (int camera = 0; camera < 2; camera++) {
            for (int i = 0; i < angles.length; i++) {
                // Gravity as the accelerometer reports it for a device turned by the angle.
                double radians = Math.toRadians(angles[i]);
                // At 0° this is (0, 9.81, 0). At 90° it is about (−9.81, 0, 0).
                float[] gravity = {(float) (-9.81 * Math.sin(radians)), (float) (9.81 * Math.cos(radians)), 0f};
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, gravity).build());
                // The rotation is read when recording starts, which is why the flag is turned on
                // above.
                component.startRecording();
                assertEquals("camera " + camera + " angle " + angles[i], (camera == 0 ? front : back)[i], rec(REC).mRotation);
            }
            component.switchCamera();
        }
    }

    @Test
    public void pinchZoomStaysWithinZeroAndOne() throws Exception {
        ASVRecorderView view = ((ASVRecorderComponent) page.target(REC)).getHostView();
        float[][] gestures = {{1f, 1.6f, 2.5f, 2f}, {1f, 0.2f, 0.5f}};
        // The zoom moves by the change in factor since the previous event and is clamped to 0 to
        // 1. In gesture 1: 0+0.6=0.6, then +0.9 gives 1.5, clamped to 1, then −0.5 gives 0.5.
        // Gesture 2 begins at factor 1 and starts from the 0.5 left over: −0.8 gives 0, clamped,
        // then +0.3 gives 0.3.
        float[][] zooms = {{0.6f, 1f, 0.5f}, {0f, 0.3f}};
        for (int g = 0; g < gestures.length; g++) {
            // The listener methods are called by hand, with no touch events involved.
            view.onScaleBegin(detector(gestures[g][0]));
            for (int i = 1; i < gestures[g].length; i++) {
                view.onScale(detector(gestures[g][i]));
                assertEquals(zooms[g][i - 1], rec(REC).mZoom, 1e-5f);
            }
        }
    }

    /**
     * A detector whose scale factor is fixed. Its listener is null because nothing here feeds it
     * touch events.
     */
    private ScaleGestureDetector detector(final float factor) {
        return new ScaleGestureDetector(page.activity, null) {
            @Override
            public float getScaleFactor() {
                return factor;
            }
        };
    }

    @Test
    public void recordingBehindTheLicenceCompletesFinishesAndSavesToMediaStore() throws Exception {
        page.call(REC + " setRecordCallBack");
        // With YamCheckManager.enable still off, this start must not record.
        page.call(REC + " startRecording");
        assertFalse(rec(REC).mRecording);
        YamCheckManager.enable = true;
        page.call(REC + " startRecording");
        // 3000 ms of host time gives the clipDuration of 3000 checked below.
        page.call("host wait [3000]");
        page.call(REC + " stopRecording");
        page.call(REC + " getPartCount");
        page.call(REC + " finishRecording");
        page.call(REC + " getPartCount");
        JSONObject complete = (JSONObject) event(REC + ".setRecordCallBack", "onComplete");
        assertEquals(true, complete.getBoolean("validClip"));
        assertEquals(3000L, complete.getLongValue("clipDuration"));
        String path = (String) event(REC + ".setRecordCallBack", "onFinish");
        assertEquals(rec(REC).mOutputPath, path);
        // Exactly one line, from finishRecording, sits between the part count of 1 before it and
        // the count of 0 after it.
        assertEquals(REC + ".getPartCount -> 1", page.output.get(page.output.size() - 3));
        assertEquals(REC + ".getPartCount -> 0", page.output.get(page.output.size() - 1));
        // The copy into the media store runs on its own thread.
        for (int i = 0; i < 100 && shadowOf(page.activity.getContentResolver()).getInsertStatements().isEmpty(); i++) {
            Thread.sleep(20);
        }
        // The media-store row is named after the output file's own name.
        assertEquals(new File(path).getName(), shadowOf(page.activity.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString("_display_name"));
    }

    @Test
    public void photosGiveAJpegFileAndJpegData() throws Exception {
        page.call(REC + " setRecordCallBack");
        // Between them, the two calls report a file path (onPictureBack) and Base64 bytes
        // (onPictureDataBack).
        page.call(REC + " takePicture [false]");
        page.call(REC + " takePhoto [false]");
        byte[] file = Files.readAllBytes(new File((String) event(REC + ".setRecordCallBack", "onPictureBack")).toPath());
        byte[] data = Base64.decode((String) event(REC + ".setRecordCallBack", "onPictureDataBack"), Base64.DEFAULT);
        // Both the file and the data start with the JPEG start marker 0xFF 0xD8.
        assertEquals((byte) 0xFF, file[0]);
        assertEquals((byte) 0xD8, file[1]);
        assertEquals((byte) 0xFF, data[0]);
        assertEquals((byte) 0xD8, data[1]);
    }

    @Test
    public void musicChooserPickReachesJsAndRecorderKeptInsideTheTrack() throws Exception {
        page.call("ASV-Standard initDMHMusic [\"key\", \"secret\", true]");
        page.call(REC + " setRecordCallBack");
        page.call(REC + " showMusicView");
        // The chooser is found by its fragment tag, and its dialog must be showing.
        DialogFragment chooser = (DialogFragment) page.activity.getFragmentManager().findFragmentByTag("TAG_MUSIC_CHOOSER");
        assertTrue(chooser.getDialog().isShowing());
        // "" means onMusicDialogShow fired without data.
        assertEquals("", event(REC + ".setRecordCallBack", "onMusicDialogShow"));
        ListView list = (ListView) chooser.getView();
        // Rows: no music, then the hot tracks t1, t3 (15000 ms), t5.
        assertEquals(4, list.getCount());
        // Position 2 is t3, because row 0 is "no music".
        list.performItemClick(null, 2, 2);
        // Lets the chooser's pending work finish before the events are read.
        page.settle();
        JSONObject selected = (JSONObject) event(REC + ".setRecordCallBack", "onMusicSelect");
        String link = page.server.url() + "media/t3.mp3";
        assertEquals(link, selected.getJSONObject("musicFileBean").getString("path"));
        // The duration is 14900 ms, 100 ms less than the 15000 ms track, and the recorder gets the
        // same value.
        assertEquals(14900L, selected.getLongValue("duration"));
        AliyunRecorder r = rec(REC);
        assertEquals(link, r.mMusicPath);
        assertEquals(14900L, r.mMusicDuration);
        // The chooser is shown again on the same fragment, and row 0 then clears the music: the
        // path becomes null, the duration 0 and the dialog is dismissed.
        page.call(REC + " showMusicView");
        ((ListView) chooser.getView()).performItemClick(null, 0, 0);
        page.settle();
        assertFalse(chooser.isAdded());
        assertNull(r.mMusicPath);
        assertEquals(0L, r.mMusicDuration);
    }

    @Test
    public void beautyStickersAndFiltersOnAllThreeRecorders() throws Exception {
        // mContainer is private to the FaceUnityManager singleton, so it is read by reflection.
        Field container = FaceUnityManager.class.getDeclaredField("mContainer");
        container.setAccessible(true);
        // FaceUnityManager is one shared instance, so each view's calls act on the same renderer
        // and menu container.
        for (String name : new String[]{REC, "asv_mixrecorder_view", "asv_mixsamerecorder_view"}) {
            page.call(name + " showBeautyMenuView [true]");
            assertEquals(View.VISIBLE, ((View) container.get(FaceUnityManager.getInstance())).getVisibility());
            page.call(name + " showBeautyMenuView [false]");
            assertEquals(View.GONE, ((View) container.get(FaceUnityManager.getInstance())).getVisibility());
            // The module is destroyed before it is created, so each view starts from a fresh
            // sticker module.
            page.call(name + " destroyStickerModule");
            page.call(name + " createStickerModule");
            page.call(name + " selectSticker [\"/stickers/" + name + ".bundle\"]");
            FURenderer renderer = FaceUnityManager.getInstance().getFURenderer();
            assertEquals("/stickers/" + name + ".bundle", renderer.mStickerModule.mSticker.mFilePath);
            // The device draws a frame, tears the preview texture down and draws on a new one.
            OnTextureIdCallBack frames = rec(name).mOnTextureIdCallback;
            // A frame, then a destroyed texture, then a new frame: the renderer's surface must be
            // created again for the second frame.
            frames.onTextureIdBack(7, 720, 1280, null);
            frames.onTextureDestroyed();
            frames.onTextureIdBack(7, 720, 1280, null);
            assertTrue(renderer.mSurfaceCreated);
            // Every view starts on the front camera: the back one (facing 0, mounted at 90), then the front one.
            page.call(name + " switchCamera");
            assertEquals(0, renderer.mCameraFacing);
            assertEquals(90, renderer.mInputImageOrientation);
            page.call(name + " switchCamera");
            assertEquals(1, renderer.mCameraFacing);
            assertEquals(270, renderer.mInputImageOrientation);
            page.call(name + " applyFilter [\"/filters/warm\"]");
            // The filter path lands on the recorder, and removeFilter sets it back to null.
            assertEquals("/filters/warm", rec(name).mFilter.mPath);
            page.call(name + " removeFilter");
            assertNull(rec(name).mFilter.mPath);
        }
        // The Activity is recreated, as on a rotation: the menu now shows in the new one.
        HostPage next = HostPage.open();
        // The menu is shown from the second page, and the container is read before that page
        // closes.
        next.call(REC + " showBeautyMenuView [true]");
        View menu = (View) container.get(FaceUnityManager.getInstance());
        next.close();
        // The container's context is the new page's activity, not the first one.
        assertSame(next.activity, menu.getContext());
        assertEquals(View.VISIBLE, menu.getVisibility());
    }
}
