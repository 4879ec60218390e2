/*
 * Checks ASVConverter's mapping from JSON objects and codes into recorder SDK types. Keys that are
 * present are copied, absent keys keep the SDK object's defaults, and a null object yields a
 * default one. Numeric and text codes that fall outside the known set map to fixed fallbacks, as
 * the second test walks through.
 */
package com.velrotor.asvstandard.common;

import com.alibaba.fastjson.JSON;
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;
import com.aliyun.svideosdk.common.struct.common.VideoQuality;
import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs;
import com.aliyun.svideosdk.common.struct.recorder.CameraType;
import com.aliyun.svideosdk.common.struct.recorder.FlashType;
import com.aliyun.svideosdk.common.struct.recorder.MediaInfo;
import com.aliyun.svideosdk.mixrecorder.AliyunMixMediaInfoParam;
import com.aliyun.svideosdk.mixrecorder.AliyunMixTrackLayoutParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ASVConverterTest {

    @Test
    public void jsonConversionsTakePresentKeysAndKeepDefaults() {
        // videoCodec 1 maps to H264_SOFTWARE; videoHeight is absent and stays 0.
        MediaInfo info = ASVConverter.convertToMediaInfo(JSON.parseObject("{\"videoWidth\":720,\"fps\":30,\"videoCodec\":1}"));
        assertEquals(720, info.getVideoWidth());
        assertEquals(30, info.getFps());
        assertEquals(VideoCodecs.H264_SOFTWARE, info.getVideoCodec());
        assertEquals(0, info.getVideoHeight());
        // A null object still yields a MediaInfo, whose codec default is H264_HARDWARE.
        assertEquals(VideoCodecs.H264_HARDWARE, ASVConverter.convertToMediaInfo(null).getVideoCodec());

        // Nested objects convert too: displayMode 1 maps to FILL, and the absent
        // streamStartTimeMills and centerY stay 0.
        AliyunMixMediaInfoParam mix = ASVConverter.convertToAliyunMixMediaInfoParam(JSON.parseObject("{\"mixVideoFilePath\":\"/sdcard/s.mp4\","
                + "\"streamEndTimeMills\":5000,\"mixDisplayParam\":{\"displayMode\":1,\"layoutLevel\":2,"
                + "\"layoutParam\":{\"centerX\":0.25,\"widthRatio\":0.5}},\"recordDisplayParam\":{}}"));
        assertEquals("/sdcard/s.mp4", mix.mMixVideoFilePath);
        assertEquals(0L, mix.mStreamStartTimeMills);
        assertEquals(5000L, mix.mStreamEndTimeMills);
        assertEquals(VideoDisplayMode.FILL, mix.mMixDisplayParam.mDisplayMode);
        assertEquals(2, mix.mMixDisplayParam.mLayoutLevel);
        AliyunMixTrackLayoutParam layout = mix.mMixDisplayParam.mLayoutParam;
        assertEquals(0.25f, layout.mCenterX, 0f);
        assertEquals(0f, layout.mCenterY, 0f);
        assertEquals(0.5f, layout.mWidthRatio, 0f);
        // An empty object leaves mode and layout null rather than filling in defaults.
        assertNull(mix.mRecordDisplayParam.mDisplayMode);
        assertNull(mix.mRecordDisplayParam.mLayoutParam);
    }

    @Test
    public void qualityCameraAndFlashMappings() {
        // Array index equals the quality code, so codes 0 through 5 are checked in order.
        VideoQuality[] qualities = {VideoQuality.SSD, VideoQuality.HD, VideoQuality.SD, VideoQuality.LD, VideoQuality.PD, VideoQuality.EPD};
        for (int code = 0; code < qualities.length; code++) {
            assertEquals(qualities[code], ASVConverter.convertToVideoQuality(code));
        }
        // Codes past either end, such as 6 and -1, both fall back to SD.
        assertEquals(VideoQuality.SD, ASVConverter.convertToVideoQuality(6));
        assertEquals(VideoQuality.SD, ASVConverter.convertToVideoQuality(-1));

        // Only 1 selects the front camera; 0, 2 and any other code select the back one.
        assertEquals(CameraType.FRONT, ASVConverter.convertCameraType(1));
        assertEquals(CameraType.BACK, ASVConverter.convertCameraType(0));
        assertEquals(CameraType.BACK, ASVConverter.convertCameraType(2));

        // Names match regardless of case; null and unknown names such as "blink" give OFF.
        String[] flashes = {"off", "ON", "Auto", "TORCH", null, "blink"};
        FlashType[] types = {FlashType.OFF, FlashType.ON, FlashType.AUTO, FlashType.TORCH, FlashType.OFF, FlashType.OFF};
        for (int i = 0; i < flashes.length; i++) {
            // The flash name is the failure message, so a mismatch shows which input failed.
            assertEquals(flashes[i], types[i], ASVConverter.convertFlashType(flashes[i]));
        }
    }
}
