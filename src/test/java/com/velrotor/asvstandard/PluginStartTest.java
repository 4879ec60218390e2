/*
 * Checks what starting the plugin does. Opening a HostPage is expected to register every recorder
 * view component and music or standard module under its JS name. A refused licence answer must
 * turn YamCheckManager.enable off and leave recording, cropping and cover editing inert. The
 * WXEntryActivity must be exported in the manifest and stay open after launch. tearDown resets the
 * static enable flag and closes the page only if a test opened one.
 */
package com.velrotor.asvstandard;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.aliyun.svideosdk.recorder.impl.AliyunRecorder;
import com.taobao.weex.WXSDKEngine;
import com.velrotor.asvstandard.http.YamCheckManager;
import com.velrotor.asvstandard.mixrecorder.ASVMixRecorderComponent;
import com.velrotor.asvstandard.mixsamerecorder.ASVMixSameRecorderComponent;
import com.velrotor.asvstandard.music.MDHAlbumModule;
import com.velrotor.asvstandard.music.MDHArtistModule;
import com.velrotor.asvstandard.music.MDHModule;
import com.velrotor.asvstandard.music.MDHMusicModule;
import com.velrotor.asvstandard.music.MDHResourceModule;
import com.velrotor.asvstandard.music.MDHSearchModule;
import com.velrotor.asvstandard.recorder.ASVRecorderComponent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import dratedor.duanshipin.wxapi.WXEntryActivity;
import stubs.host.HostPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PluginStartTest {
    private HostPage page;

    @After
    public void tearDown() {
        YamCheckManager.enable = false;
        if (page != null) {
            page.close();
        }
    }

    @Test
    public void startRegistersComponentsAndModules() throws Exception {
        // The Weex registry outlives a test, so it is emptied to see what this start registers.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(WXSDKEngine.class, "modules")).clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(WXSDKEngine.class, "components")).clear();
        // Opening the page runs the plugin start, which does the registering.
        page = HostPage.open();
        // Each view tag and module name must resolve to exactly this class.
        assertEquals(ASVRecorderComponent.class, WXSDKEngine.getComponent("asv_recorder_view"));
        assertEquals(ASVMixRecorderComponent.class, WXSDKEngine.getComponent("asv_mixrecorder_view"));
        assertEquals(ASVMixSameRecorderComponent.class, WXSDKEngine.getComponent("asv_mixsamerecorder_view"));
        assertEquals(MDHModule.class, WXSDKEngine.getModule("ASV-MDH"));
        assertEquals(MDHAlbumModule.class, WXSDKEngine.getModule("MDH-Album"));
        assertEquals(MDHArtistModule.class, WXSDKEngine.getModule("MDH-Artist"));
        assertEquals(MDHMusicModule.class, WXSDKEngine.getModule("MDH-Music"));
        assertEquals(MDHResourceModule.class, WXSDKEngine.getModule("MDH-Resource"));
        assertEquals(MDHSearchModule.class, WXSDKEngine.getModule("MDH-Search"));
        assertEquals(ASVStandardModule.class, WXSDKEngine.getModule("ASV-Standard"));
    }

    @Test
    public void licenceRefusedLocksRecordingCropAndCoverEdit() throws Exception {
        // Set before the start, so only the answer to onCreate's check can put it back to false.
        YamCheckManager.enable = true;
        page = HostPage.open();
        final Object[] answer = new Object[2];
        // A second check only to capture the server's answer and message; it runs alongside the
        // one from onCreate.
        YamCheckManager.check(RuntimeEnvironment.getApplication(), new YamCheckManager.OnResultListener() {
            @Override
            public void onResult(boolean enable, String message) {
                answer[0] = enable;
                answer[1] = message;
            }
        });
        // At most 500 rounds of idling the main looper plus 20 ms, about 10 s, until the message
        // has come and the flag is off.
        for (int i = 0; i < 500 && (answer[1] == null || YamCheckManager.enable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(false, answer[0]);
        // The exact refusal text sent back by the authorization server the test runs against.
        assertEquals("This app has no licence on the stand-in authorization server.", answer[1]);
        assertFalse(YamCheckManager.enable);

        // With the flag off, all three calls must do nothing: no recording, no clip parts, no
        // started screen and no callback output.
        page.call("asv_recorder_view startRecording");
        page.call("ASV-Standard startCrop [{\"maxDuration\":15000}]");
        page.call("ASV-Standard startCoverEdit [\"/sdcard/v.mp4\"]");
        AliyunRecorder recorder = (AliyunRecorder) ((ASVRecorderComponent) page.target("asv_recorder_view")).getHostView().getRecorder();
        assertFalse(recorder.mRecording);
        assertEquals(0, recorder.mClipManager.getPartCount());
        assertNull(shadowOf(page.activity).getNextStartedActivity());
        assertTrue(page.output.isEmpty());
    }

    @Test
    public void weChatEntryStartsAsDeclared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Flags 0 suffice to read the exported attribute from the merged manifest.
        ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, WXEntryActivity.class), 0);
        assertTrue(info.exported);
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // After create, start and resume the activity must not have finished itself.
        assertFalse(activity.isFinishing());
    }
}
