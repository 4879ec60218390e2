/*
 * Drives the ASV-Standard module through HostPage text calls and checks the JSON payloads its
 * callbacks send and the screens it starts. Calls such as "host permissions [...]" and "host
 * activityResult [requestCode, resultCode, extras]" feed simulated user answers back to the
 * module. Tests that open screens first set YamCheckManager.enable, and tearDown resets that
 * static flag so it does not leak into other tests. Each callback payload is read back from the
 * last line of page.output.
 */
package com.velrotor.asvstandard;


import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.svideo.editor.publish.CoverEditActivity;
import com.aliyun.svideo.snap.crop.AliyunVideoCropActivity;
import com.aliyun.svideosdk.common.struct.common.AliyunSnapVideoParam;
import com.aliyun.svideosdk.common.struct.common.VideoQuality;
import com.aliyun.svideosdk.common.struct.recorder.CameraType;
import com.aliyun.svideosdk.common.struct.recorder.FlashType;
import com.velrotor.asvstandard.http.YamCheckManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;


import stubs.host.HostPage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ASVStandardModuleTest {
    private HostPage page;

    @Before
    public void setUp() throws Exception {
        page = HostPage.open();
    }

    @After
    public void tearDown() {
        // Static state outlives the test, so it is reset here.
        YamCheckManager.enable = false;
        page.close();
    }

    /** The last payload sent to the callback of NAME.METHOD, as {type, code, data}. */
    private JSONObject last(String call) {
        // Lines look like "NAME.METHOD -> json"; adding 4 skips the " -> " separator to reach the
        // payload.
        String line = page.output.get(page.output.size() - 1);
        assertEquals(call, line.substring(0, line.indexOf(" -> ")));
        return JSON.parseObject(line.substring(line.indexOf(" -> ") + 4));
    }

    @Test
    public void checkPermissionsAnswersRefusedThenGranted() throws Exception {
        page.call("ASV-Standard checkPermissions");
        page.call("host permissions [false]");
        // A refusal answers code -1 with the refused permission names joined by commas as data.
        assertEquals(-1, last("ASV-Standard.checkPermissions").getIntValue("code"));
        assertEquals("android.permission.CAMERA,android.permission.RECORD_AUDIO", last("ASV-Standard.checkPermissions").getString("data"));
        page.call("ASV-Standard checkPermissions");
        page.call("host permissions [true]");
        // A grant answers code 0.
        assertEquals(0, last("ASV-Standard.checkPermissions").getIntValue("code"));
        // Once held, the answer comes at once without asking the Activity.
        page.call("ASV-Standard checkPermissions");
        // Three lines in all: refused, granted, and the immediate answer without a new host call.
        assertEquals(3, page.output.size());
        assertEquals(0, last("ASV-Standard.checkPermissions").getIntValue("code"));
    }

    @Test
    public void startCropOpensCropScreenWithOptions() throws Exception {
        YamCheckManager.enable = true;
        // Codes map through ASVConverter: videoQuality 1 becomes HD, cameraType 1 FRONT, and
        // "Torch" matches TORCH regardless of case.
        page.call("ASV-Standard startCrop [{\"resolutionMode\":3,\"videoQuality\":1,\"cameraType\":1,\"flashType\":\"Torch\","
                + "\"maxDuration\":15000,\"filterList\":[\"f1\",\"f2\"],\"needRecord\":true}]");
        ShadowActivity.IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
        // Crop screens use request code 28, which the result calls below repeat.
        assertEquals(28, started.requestCode);
        assertEquals(AliyunVideoCropActivity.class.getName(), started.intent.getComponent().getClassName());
        AliyunSnapVideoParam param = (AliyunSnapVideoParam) started.intent.getSerializableExtra(AliyunVideoCropActivity.VIDEO_PARAM);
        assertEquals(3, param.mResolutionMode);
        assertEquals(VideoQuality.HD, param.mVideoQuality);
        assertEquals(CameraType.FRONT, param.mCameraType);
        assertEquals(FlashType.TORCH, param.mFlashType);
        assertEquals(15000, param.mMaxDuration);
        assertArrayEquals(new String[]{"f1", "f2"}, param.mFilterList);
        // Without needClip, needRecord stays as asked.
        assertTrue(param.mNeedRecord);
    }

    @Test
    public void cropResultCodes() throws Exception {
        YamCheckManager.enable = true;
        page.call("ASV-Standard startCrop [{}]");
        // Result code -1 is Activity.RESULT_OK; result_type 4001 is reported as a success with
        // crop_path as data.
        page.call("host activityResult [28, -1, {\"result_type\":4001,\"crop_path\":\"/sdcard/crop.mp4\"}]");
        assertEquals("onCropSuccess", last("ASV-Standard.startCrop").getString("type"));
        assertEquals("/sdcard/crop.mp4", last("ASV-Standard.startCrop").getString("data"));
        // Another result type reports nothing and drops the callback, so a later cancel is not reported either.
        page.call("ASV-Standard startCrop [{}]");
        page.call("host activityResult [28, -1, {\"result_type\":4002,\"crop_path\":\"/sdcard/crop.mp4\"}]");
        page.call("host activityResult [28, 0]");
        // The 4002 result and the cancel after it both add no line.
        assertEquals(1, page.output.size());
        page.call("ASV-Standard startCrop [{}]");
        page.call("host activityResult [28, 0]");
        // A fresh startCrop registers a new callback, so this cancel (result code 0) is reported.
        assertEquals(2, page.output.size());
        assertEquals("onCropCancel", last("ASV-Standard.startCrop").getString("type"));
    }

    @Test
    public void coverEditOpensScreenAndReportsResult() throws Exception {
        YamCheckManager.enable = true;
        page.call("ASV-Standard startCoverEdit [\"/sdcard/v.mp4\"]");
        ShadowActivity.IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
        // Cover editing uses request code 29; the video path travels under the extra key
        // "vidseo_path".
        assertEquals(29, started.requestCode);
        assertEquals(CoverEditActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("/sdcard/v.mp4", started.intent.getStringExtra("vidseo_path"));
        page.call("host activityResult [29, -1, {\"thumbnail\":\"/sdcard/cover.jpg\"}]");
        assertEquals("onCoverEditSuccess", last("ASV-Standard.startCoverEdit").getString("type"));
        assertEquals("/sdcard/cover.jpg", last("ASV-Standard.startCoverEdit").getString("data"));
        // The cancel is still reported after a success with no new start, so this callback
        // survives a success.
        page.call("host activityResult [29, 0]");
        assertEquals("onCoverEditCancel", last("ASV-Standard.startCoverEdit").getString("type"));
        assertEquals(2, page.output.size());
    }
}
