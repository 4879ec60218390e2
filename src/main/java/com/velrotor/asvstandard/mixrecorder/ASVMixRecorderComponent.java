/*
 * Exposes a video recorder view to uni-app JavaScript as a native component. Each @UniJSMethod
 * forwards to one of three places: the host ASVMixRecorderView, its recorder or clip manager, or
 * the FaceUnityManager singleton. Getter methods answer through the supplied callback. Recorder
 * events come back through the RecordCallback methods once setRecordCallback has registered this
 * object. They are forwarded as an event name plus payload to the stored JS callback on the UI
 * thread. Finished videos and taken pictures are also handed to the system media store or media
 * scanner.
 */
package com.velrotor.asvstandard.mixrecorder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.svideo.base.Constants;
import com.aliyun.svideo.common.utils.ThreadUtils;
import com.aliyun.svideo.common.utils.UriUtils;
import com.aliyun.svideosdk.common.struct.effect.EffectFilter;
import com.aliyun.svideosdk.recorder.RecordCallback;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.velrotor.asvstandard.common.ASVConverter;
import com.velrotor.asvstandard.faceunity.FaceUnityManager;
import com.velrotor.asvstandard.http.YamCheckManager;
import com.velrotor.asvstandard.util.BitmapUtil;
import com.velrotor.asvstandard.util.CallbackUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.io.IOException;
import java.util.List;

public class ASVMixRecorderComponent extends WXComponent<ASVMixRecorderView> implements RecordCallback {

    /**
     * JS callback that receives every recorder event; it stays null until setRecordCallback runs,
     * and onKeepAliveCallback passes it to CallbackUtil.
     */
    private JSCallback mRecordCallback = null;

    public ASVMixRecorderComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public ASVMixRecorderView initComponentHostView(Context context) {
        // The view fills its parent in both directions.
        ASVMixRecorderView view = new ASVMixRecorderView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        return view;
    }

    /*===================合拍基础录制操作=========================*/

    @UniJSMethod
    public void getVideoInfo(String videoPath, UniJSCallback callback) {
        // All three values are parsed before any is stored, so a missing or non-numeric field
        // (parseInt of null throws) leaves the object empty rather than partly filled; the
        // callback is invoked either way.
        JSONObject videoInfo = new JSONObject();
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(videoPath);
            int duration = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int width = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            videoInfo.put("duration", duration);
            videoInfo.put("videoWidth", width);
            videoInfo.put("videoHeight", height);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                // Released in finally so the retriever is freed even when the path cannot be
                // opened or parsing fails.
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (callback != null) {
            callback.invoke(videoInfo);
        }
    }

    @UniJSMethod
    public void initRecordConfig(JSONObject recordConfig) {
        getHostView().initRecordConfig(recordConfig);
    }

    @UniJSMethod
    public void setMixMediaInfo(JSONObject leftVideo, JSONObject rightVideo) {
        // Nothing is set when leftVideo is null; rightVideo is passed on as given, null included.
        if (leftVideo != null) {
            getHostView().setMixMediaInfo(leftVideo, rightVideo);
        }
    }

    /**
     * 设置视频输出路径
     *
     * @param outputPath
     */
    @UniJSMethod
    public void setOutputPath(String outputPath) {
        getHostView().getRecorder().setOutputPath(outputPath);
    }

    /**
     * 视频质量
     *
     * @param videoQuality
     */
    @UniJSMethod
    public void setVideoQuality(int videoQuality) {
        // ASVConverter maps the JS integer to the recorder's quality setting.
        getHostView().getRecorder().setVideoQuality(ASVConverter.convertToVideoQuality(videoQuality));
    }

    /**
     * 视频码率
     *
     * @param videoBitrate
     */
    @UniJSMethod
    public void setVideoBitrate(int videoBitrate) {
        getHostView().getRecorder().setVideoBitrate(videoBitrate);
    }

    @UniJSMethod
    public void setGop(int gop) {
        getHostView().getRecorder().setGop(gop);
    }

    @UniJSMethod
    public void setRecordCallback(JSCallback callback) {
        // Stores the callback for recorder events, hands it to the host view, and registers this
        // component as the recorder's listener. Until this runs, no recorder event reaches JS
        // through this component.
        mRecordCallback = callback;
        getHostView().setRecordCallback(callback);
        getHostView().getRecorder().setRecordCallback(this);
    }

    @UniJSMethod
    public void startPreview() {
        getHostView().getRecorder().startPreview();
    }

    @UniJSMethod
    public void stopPreview() {
        getHostView().getRecorder().stopPreview();
    }

    @UniJSMethod
    public void switchCamera() {
        getHostView().switchCamera();
    }

    @UniJSMethod
    public void setLight(String flashType) {
        // ASVConverter maps the JS string to the recorder's flash setting.
        getHostView().getRecorder().setLight(ASVConverter.convertFlashType(flashType));
    }

    @UniJSMethod
    public void setZoom(float zoom) {
        getHostView().getRecorder().setZoom(zoom);
    }

    @UniJSMethod
    public void setExposureCompensationRatio(float value) {
        getHostView().getRecorder().setExposureCompensationRatio(value);
    }

    @UniJSMethod
    public void setFocusMode(int focusMode) {
        getHostView().getRecorder().setFocusMode(focusMode);
    }

    @UniJSMethod
    public void setFocus(float x, float y) {
        getHostView().getRecorder().setFocus(x, y);
    }

    @UniJSMethod
    public void setRate(float rate) {
        getHostView().getRecorder().setRate(rate);
    }

    @UniJSMethod
    public void setRotation(int rotation) {
        getHostView().getRecorder().setRotation(rotation);
    }

    @UniJSMethod
    public void setFaceDetectRotation(int rotation) {
        getHostView().getRecorder().setFaceDetectRotation(rotation);
    }

    @UniJSMethod
    public void setRecordRotation(int rotation) {
        getHostView().getRecorder().setRecordRotation(rotation);
    }

    /*===================分段录制操作=========================*/

    /**
     * 设置最大录制时长
     *
     * @param maxDuration
     */
    @UniJSMethod
    public void setMaxDuration(int maxDuration) {
        getHostView().getRecorder().getClipManager().setMaxDuration(maxDuration);
    }

    /**
     * 设置最小录制时长
     *
     * @param minDuration
     */
    @UniJSMethod
    public void setMinDuration(int minDuration) {
        getHostView().getRecorder().getClipManager().setMinDuration(minDuration);
    }

    /**
     * 获取当前总录制时长
     *
     * @param callback
     */
    @UniJSMethod
    public void getDuration(UniJSCallback callback) {
        // Reads the clip manager synchronously and returns the value through the callback. Nothing
        // is sent when the callback is null; getPartCount and getVideoPathList follow the same
        // pattern.
        Integer duration = getHostView().getRecorder().getClipManager().getDuration();
        if (callback != null) {
            callback.invoke(duration);
        }
    }

    /**
     * 获取当前段数量
     *
     * @param callback
     */
    @UniJSMethod
    public void getPartCount(UniJSCallback callback) {
        Integer partCount = getHostView().getRecorder().getClipManager().getPartCount();
        if (callback != null) {
            callback.invoke(partCount);
        }
    }

    /**
     * 删除上一段
     */
    @UniJSMethod
    public void deleteLastPart() {
        // The no-argument deletePart is used here for the most recent clip, while
        // deletePart(position) below passes an index.
        getHostView().getRecorder().getClipManager().deletePart();
    }

    /**
     * 删除指定段
     *
     * @param position
     */
    @UniJSMethod
    public void deletePart(int position) {
        getHostView().getRecorder().getClipManager().deletePart(position);
    }

    /**
     * 删除所有分段
     */
    @UniJSMethod
    public void deleteAllPart() {
        // Also called by onFinish once composition completes.
        getHostView().getRecorder().getClipManager().deleteAllPart();
    }

    /**
     * 获取视频地址集合
     *
     * @param callback
     */
    @UniJSMethod
    public void getVideoPathList(UniJSCallback callback) {
        List<String> pathList = getHostView().getRecorder().getClipManager().getVideoPathList();
        if (callback != null) {
            callback.invoke(pathList);
        }
    }

    /*===================美颜/贴纸/滤镜=========================*/

    @UniJSMethod
    public void showBeautyMenuView(boolean show) {
        // Beauty menu and sticker calls go to the FaceUnityManager singleton rather than through
        // this component's host view.
        FaceUnityManager.getInstance().showBeautyMenuView(show);
    }

    @UniJSMethod
    public void createStickerModule() {
        FaceUnityManager.getInstance().createStickerModule();
    }

    @UniJSMethod
    public void destroyStickerModule() {
        FaceUnityManager.getInstance().destroyStickerModule();
    }

    @UniJSMethod
    public void selectSticker(String name) {
        FaceUnityManager.getInstance().selectSticker(name);
    }

    @UniJSMethod
    public void setBeautyEnable(boolean enable) {
        getHostView().setBeautyEnable(enable);
    }

    /**
     * 美颜级别
     *
     * @param level
     */
    @UniJSMethod
    public void setBeautyLevel(int level) {
        getHostView().getRecorder().setBeautyLevel(level);
    }

    @UniJSMethod
    public void setBeautyStatus(boolean enable) {
        getHostView().getRecorder().setBeautyStatus(enable);
    }

    @UniJSMethod
    public void applyFilter(String filterPath) {
        // An empty or null path applies a filter built from null, which is the same call
        // removeFilter makes.
        if (!TextUtils.isEmpty(filterPath)) {
            getHostView().getRecorder().applyFilter(new EffectFilter(filterPath));
        } else {
            getHostView().getRecorder().applyFilter(new EffectFilter(null));
        }
    }

    @UniJSMethod
    public void removeFilter() {
        getHostView().getRecorder().applyFilter(new EffectFilter(null));
    }

    @UniJSMethod
    public void applyAnimationFilter(String filterPath) {
        // Same empty-path rule as applyFilter, for animation filters.
        if (!TextUtils.isEmpty(filterPath)) {
            getHostView().getRecorder().applyAnimationFilter(new EffectFilter(filterPath));
        } else {
            getHostView().getRecorder().applyAnimationFilter(new EffectFilter(null));
        }
    }

    @UniJSMethod
    public void removeAnimationFilter() {
        getHostView().getRecorder().applyAnimationFilter(new EffectFilter(null));
    }

    /*===================录制 拍照 结束=========================*/

    @UniJSMethod
    public void startRecording() {
        // Recording starts only while YamCheckManager.enable is true; otherwise the call returns
        // and JS receives no event.
        if (!YamCheckManager.enable) {
            return;
        }
        // Goes through the host view, unlike the stop, finish and cancel calls, which go straight
        // to the recorder.
        getHostView().startRecording();
    }

    @UniJSMethod
    public void stopRecording() {
        getHostView().getRecorder().stopRecording();
    }

    @UniJSMethod
    public void finishRecording() {
        getHostView().getRecorder().finishRecording();
    }

    @UniJSMethod
    public void cancelFinishing() {
        getHostView().getRecorder().cancelFinishing();
    }

    /*===================回调处理=========================*/

    /**
     * 单段录制结束
     *
     * @param validClip
     * @param clipDuration
     */
    @Override
    public void onComplete(boolean validClip, long clipDuration) {
        // Reported to JS as onComplete with validClip and clipDuration fields.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("validClip", validClip);
        jsonObject.put("clipDuration", clipDuration);
        onKeepAliveCallback("onComplete", jsonObject);
    }

    /**
     * 视频合成完成
     *
     * @param file
     */
    @Override
    public void onFinish(final String file) {
        // On Android 10 and later the file is copied into MediaStore on a worker thread; on older
        // versions the media scanner is asked to index it as video/mp4.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ThreadUtils.runOnSubThread(new Runnable() {
                @Override
                public void run() {
                    UriUtils.saveVideoToMediaStore(getContext(), file);
                }
            });
        } else {
            scanFile(file);
        }
        // Clears all recorded clips after composition, so the next recording starts with an empty
        // clip list; JS is then told the output path.
        deleteAllPart();
        onKeepAliveCallback("onFinish", file);
    }

    @Override
    public void onProgress(long progress) {
        onKeepAliveCallback("onProgress", progress);
    }

    @Override
    public void onMaxDuration() {
        // These events carry no payload, so null is sent as the data.
        onKeepAliveCallback("onMaxDuration", null);
    }

    @Override
    public void onError(int error) {
        onKeepAliveCallback("onError", error);
    }

    @Override
    public void onInitReady() {
        onKeepAliveCallback("onInitReady", null);
    }

    @Override
    public void onDrawReady() {
        onKeepAliveCallback("onDrawReady", null);
    }

    @Override
    public void onPictureBack(Bitmap bitmap) {
        // The file is named from the current time in milliseconds under the app's SD card
        // directory, for example the directory followed by 12345.jpg.
        final String imagePath = Constants.SDCardConstants.getDir(getContext()) + System.currentTimeMillis() + ".jpg";
        // Written synchronously, before the media store step that reads the file.
        BitmapUtil.saveBitmap(bitmap, imagePath);
        // Greater than P is the same cut as at least Q in onFinish: newer versions copy the image
        // to MediaStore on a new thread, and older ones scan it as image/jpeg.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UriUtils.saveImgToMediaStore(getContext(), imagePath);
                }
            }).start();
        } else {
            MediaScannerConnection.scanFile(getContext(), new String[]{imagePath}, new String[]{
                    "image/jpeg"
            }, null);
        }
        // JS receives the path at once, possibly before the MediaStore copy on the other thread
        // has finished.
        onKeepAliveCallback("onPictureBack", imagePath);
    }

    @Override
    public void onPictureDataBack(byte[] pictureData) {
        // Base64.DEFAULT inserts line breaks, so JS receives the raw picture bytes as multi-line
        // Base64 text.
        onKeepAliveCallback("onPictureDataBack", Base64.encodeToString(pictureData, Base64.DEFAULT));
    }

    private void onKeepAliveCallback(final String type, final Object object) {
        // Events are posted to the UI thread of the Activity hosting the component; when the
        // context is not an Activity, the event is dropped.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CallbackUtil.onKeepAliveCallback(type, object, mRecordCallback);
                }
            });
        }
    }

    private void scanFile(String file) {
        // Used by onFinish on versions before Android 10 to index the finished video as video/mp4.
        MediaScannerConnection.scanFile(getContext(), new String[]{file}, new String[]{
                "video/mp4"
        }, null);
    }
}
