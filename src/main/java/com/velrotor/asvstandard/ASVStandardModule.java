/*
 * Module whose methods the uni-app JavaScript side calls. It initialises the music SDK, checks
 * runtime permissions and opens the video-crop and cover-edit screens. Those screens are started
 * for a result with their own request codes. The JS callback is kept in a field until
 * onActivityResult receives the matching result and answers it. Crop and cover edit run only when
 * the host context is an Activity and YamCheckManager.enable is true; otherwise the callback is
 * never called.
 */
package com.velrotor.asvstandard;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.svideo.editor.publish.CoverEditActivity;
import com.aliyun.svideo.snap.crop.AliyunVideoCropActivity;
import com.aliyun.svideosdk.common.struct.common.AliyunSnapVideoParam;
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;
import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs;
import com.ralnozo.music.SDKEngine;
import com.ralnozo.music.ServerEnv;
import com.taobao.weex.annotation.JSMethod;
import com.velrotor.asvstandard.common.ASVConverter;
import com.velrotor.asvstandard.http.YamCheckManager;
import com.velrotor.asvstandard.util.CallbackUtil;
import com.velrotor.asvstandard.util.PermissionUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class ASVStandardModule extends UniModule {

    /**
     * The two request codes let onActivityResult tell crop results from cover-edit results.
     */
    private static final int REQUEST_CROP = 28;
    private static final int REQUEST_COVER_EDIT = 29;
    /**
     * Set by startCrop and cleared once a crop result arrives as OK with data or as canceled.
     */
    private UniJSCallback mCropCallback = null;
    /**
     * Set by startCoverEdit and read in onActivityResult; each new startCoverEdit call replaces
     * it.
     */
    private UniJSCallback mCoverEditCallback = null;

    /**
     * The server environment is always ServerEnv.Env_Dev here; isDebug is passed on as a separate
     * argument.
     */
    @UniJSMethod
    public void initDMHMusic(String appKey, String appSecret, boolean isDebug) {
        // 初始化音乐SDK
        SDKEngine.getInstance().init(mUniSDKInstance.getContext(), appKey, appSecret, isDebug, ServerEnv.Env_Dev.getEnv());
    }

    @JSMethod
    public void setEventCallback(UniJSCallback callBack) {

    }

    @JSMethod
    public void checkPermissions(final UniJSCallback callback) {
        // If the context is not an Activity, no request is made and the callback is never called.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            final Activity activity = (Activity) mWXSDKInstance.getContext();
            PermissionUtil.getInstance().requestPermissions(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onCompleted(boolean granted, String msg) {
                    // Reports 0 to the callback when permission is granted and -1 when it is not,
                    // along with the message.
                    CallbackUtil.onCallback(granted ? 0 : -1, msg, callback);
                }
            });
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes every permission result on to PermissionUtil after the base handling.
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @JSMethod
    public void startRecord(JSONObject options) {

    }

    @JSMethod
    public void startCrop(JSONObject options, UniJSCallback callback) {
        // All three guards must hold; otherwise nothing starts and the callback is not stored.
        if (options != null && mWXSDKInstance.getContext() instanceof Activity && YamCheckManager.enable) {
            final Activity activity = (Activity) mWXSDKInstance.getContext();
            mCropCallback = callback;

            AliyunSnapVideoParam.Builder builder = new AliyunSnapVideoParam.Builder();
            // Each option is applied only when its key is present; missing keys keep the builder's
            // own defaults, except filterList, needClip and sortMode below.
            if (options.containsKey("resolutionMode")) {
                builder.setResolutionMode(options.getIntValue("resolutionMode"));
            }

            if (options.containsKey("ratioMode")) {
                builder.setRatioMode(options.getIntValue("ratioMode"));
            }

            if (options.containsKey("needRecord")) {
                builder.setNeedRecord(options.getBooleanValue("needRecord"));
            }

            if (options.containsKey("videoQuality")) {
                // Integer codes for quality, camera type and flash type go through ASVConverter
                // before they reach the builder.
                builder.setVideoQuality(ASVConverter.convertToVideoQuality(options.getIntValue("videoQuality")));
            }

            if (options.containsKey("gop")) {
                builder.setGop(options.getIntValue("gop"));
            }

            if (options.containsKey("frameRate")) {
                builder.setFrameRate(options.getIntValue("frameRate"));
            }

            if (options.containsKey("videoBitrate")) {
                builder.setVideoBitrate(options.getIntValue("videoBitrate"));
            }

            if (options.containsKey("minVideoDuration")) {
                builder.setMinVideoDuration(options.getIntValue("minVideoDuration"));
            }

            if (options.containsKey("maxVideoDuration")) {
                builder.setMaxVideoDuration(options.getIntValue("maxVideoDuration"));
            }

            if (options.containsKey("minCropDuration")) {
                builder.setMinCropDuration(options.getIntValue("minCropDuration"));
            }

            if (options.containsKey("cropMode")) {
                // The integer is mapped to a display mode with VideoDisplayMode.valueOf.
                builder.setCropMode(VideoDisplayMode.valueOf(options.getIntValue("cropMode")));
            }

            if (options.containsKey("recordMode")) {
                builder.setRecordMode(options.getIntValue("recordMode"));
            }

            // A missing key falls back to ASVStandardAppProxy.effectDirs, but a present key
            // holding a null or empty array sets no filter list at all.
            if (options.containsKey("filterList")) {
                JSONArray filterArray = options.getJSONArray("filterList");
                if (filterArray != null && filterArray.size() > 0) {
                    builder.setFilterList(filterArray.toArray(new String[]{}));
                }
            } else {
                builder.setFilterList(ASVStandardAppProxy.effectDirs);
            }


            if (options.containsKey("beautyLevel")) {
                builder.setBeautyLevel(options.getIntValue("beautyLevel"));
            }

            if (options.containsKey("beautyStatus")) {
                builder.setBeautyStatus(options.getBooleanValue("beautyStatus"));
            }

            if (options.containsKey("cameraType")) {
                builder.setCameraType(ASVConverter.convertCameraType(options.getIntValue("cameraType")));
            }

            if (options.containsKey("flashType")) {
                builder.setFlashType(ASVConverter.convertFlashType(options.getString("flashType")));
            }

            // needClip is set to false when the key is absent.
            if (options.containsKey("needClip")) {
                builder.setNeedClip(options.getBooleanValue("needClip"));
            } else {
                builder.setNeedClip(false);
            }

            if (options.containsKey("minDuration")) {
                builder.setMinDuration(options.getIntValue("minDuration"));
            }

            if (options.containsKey("maxDuration")) {
                builder.setMaxDuration(options.getIntValue("maxDuration"));
            }

            // sortMode is set to 0 when the key is absent.
            if (options.containsKey("sortMode")) {
                builder.setSortMode(options.getIntValue("sortMode"));
            } else {
                builder.setSortMode(0);
            }

            if (options.containsKey("cropUseGPU")) {
                builder.setCropUseGPU(options.getBooleanValue("cropUseGPU"));
            }

            if (options.containsKey("videoCodecs")) {
                // The integer is mapped to a codec with VideoCodecs.getInstanceByValue.
                builder.setVideoCodec(VideoCodecs.getInstanceByValue(options.getIntValue("videoCodecs")));
            }

            // The crop screen is started with REQUEST_CROP, so its outcome comes back through
            // onActivityResult.
            AliyunVideoCropActivity.startCropForResult(activity, REQUEST_CROP, builder.build());
        }
    }

    @JSMethod
    public void startCoverEdit(String src, UniJSCallback callback) {
        // A null or empty source path is ignored in the same way as a failed guard.
        if (!TextUtils.isEmpty(src) && mWXSDKInstance.getContext() instanceof Activity && YamCheckManager.enable) {
            final Activity activity = (Activity) mWXSDKInstance.getContext();
            mCoverEditCallback = callback;
            Intent intent = new Intent(activity, CoverEditActivity.class);
            // The key is spelled vidseo_path as it stands; any change must match where
            // CoverEditActivity reads the extra.
            intent.putExtra("vidseo_path", src);
            activity.startActivityForResult(intent, REQUEST_COVER_EDIT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the result is OK with null data, or has another result code, neither branch runs and
        // the stored crop callback is kept.
        if (requestCode == REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // A missing result_type reads as 0, so only 4001 triggers onCropSuccess; any other
                // type clears the callback without calling it.
                int resultType = data.getIntExtra("result_type", 0);
                if (resultType == 4001) {
                    CallbackUtil.onCallback("onCropSuccess", data.getStringExtra("crop_path"), mCropCallback);
                }
                mCropCallback = null;
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancel answers with an empty string as its payload.
                CallbackUtil.onCallback("onCropCancel", "", mCropCallback);
                mCropCallback = null;
            }
        } else if (requestCode == REQUEST_COVER_EDIT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // On success the callback gets the thumbnail extra from the cover-edit screen.
                CallbackUtil.onCallback("onCoverEditSuccess", data.getStringExtra("thumbnail"), mCoverEditCallback);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                CallbackUtil.onCallback("onCoverEditCancel", "", mCoverEditCallback);
            }
        }
    }
}
