/*
 * Exposes the mix recorder to uni-app script: each annotated method forwards to the host view, or
 * to its recorder, its clip manager or the shared FaceUnity manager. The component creates the
 * view filling its parent. setRecordCallback both stores the script callback and registers this
 * component as the recorder's RecordCallback. Recorder events then arrive in the overrides at the
 * end, which package their data, do any media-library saving, and post the result to the UI thread
 * through onKeepAliveCallback. The forwarding methods fetch the recorder from the view on each
 * call rather than keeping their own reference.
 */
package com.velrotor.asvstandard.mixsamerecorder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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

/**
 * Becomes the recorder's RecordCallback once setRecordCallback has run.
 */
public class ASVMixSameRecorderComponent extends WXComponent<ASVMixSameRecorderView> implements RecordCallback {

    /**
     * Script callback that onKeepAliveCallback reads each time an event is posted; it is null
     * until setRecordCallback.
     */
    private JSCallback mRecordCallback = null;

    public ASVMixSameRecorderComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public ASVMixSameRecorderView initComponentHostView(Context context) {
        // Match-parent inside a FrameLayout so the two halves span the whole component.
        ASVMixSameRecorderView recordView = new ASVMixSameRecorderView(context);
        recordView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return recordView;
    }

    @UniJSMethod
    public void getVideoInfo(String path, UniJSCallback cb) {
        JSONObject videoInfo = new JSONObject();
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            int duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int videoWidth = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int videoHeight = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

            videoInfo.put("duration", duration);
            videoInfo.put("videoWidth", videoWidth);
            videoInfo.put("videoHeight", videoHeight);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (cb != null) {
            cb.invoke(videoInfo);
        }
    }

    /**
     * 初始化录制配置的参数
     *
     * @param recordConfig
     */
    @UniJSMethod
    public void initRecordConfig(JSONObject recordConfig) {
        // Null handling happens in the view, which ignores a null config.
        getHostView().initRecordConfig(recordConfig);
    }

    @UniJSMethod
    public void setMixMediaInfo(JSONObject displayParam, JSONObject mediaInfoJson) {
        // Only displayParam is checked here; the view also returns when mediaInfoJson is null.
        if (displayParam == null) {
            return;
        }
        getHostView().setMixMediaInfo(displayParam, mediaInfoJson);
    }

    /**
     * 设置录制输出的路径
     *
     * @param outputPath
     */
    @UniJSMethod
    public void setOutputPath(String outputPath) {
        getHostView().getRecorder().setOutputPath(outputPath);
    }


    /**
     * 设置视频质量
     *
     * @param videoQuality
     */
    @UniJSMethod
    public void setVideoQuality(int videoQuality) {
        getHostView().getRecorder().setVideoQuality(ASVConverter.convertToVideoQuality(videoQuality));
    }

    /**
     * 设置码率
     *
     * @param bitrate
     */
    @UniJSMethod
    public void setVideoBitrate(int bitrate) {
        getHostView().getRecorder().setVideoBitrate(bitrate);
    }

    /**
     * 设置关键帧间隔
     *
     * @param gop
     */
    @UniJSMethod
    public void setGop(int gop) {
        getHostView().getRecorder().setGop(gop);
    }

    /**
     * 设置录制回调
     *
     * @param recordCallback
     */
    @UniJSMethod
    public void setRecordCallback(JSCallback recordCallback) {
        // The same callback goes to the view as well, but events are sent from this component's
        // copy.
        this.mRecordCallback = recordCallback;
        getHostView().setRecordCallback(recordCallback);
        // Registers this component so the overrides below receive recorder events.
        getHostView().getRecorder().setRecordCallback(this);
    }

    /**
     * 开始预览
     */
    @UniJSMethod
    public void startPreview() {
        getHostView().getRecorder().startPreview();
    }

    /**
     * 停止预览
     */
    @UniJSMethod
    public void stopPreview() {
        getHostView().getRecorder().stopPreview();
    }

    /**
     * 切换摄像头
     */
    @UniJSMethod
    public void switchCamera() {
        // Goes through the view rather than the recorder so the view's camera facing and FaceUnity
        // stay in step.
        getHostView().switchCamera();
    }

    /**
     * 设置闪光灯的开启和关闭
     *
     * @param flashType
     */
    @UniJSMethod
    public void setLight(String flashType) {
        getHostView().getRecorder().setLight(ASVConverter.convertFlashType(flashType));
    }

    /**
     * 设置镜头缩放系数
     *
     * @param zoomStep [0,1]
     */
    @UniJSMethod
    public void setZoom(float zoomStep) {
        // This bypasses the view's pinch state, so a later pinch continues from the view's own
        // accumulated value, not from this one.
        getHostView().getRecorder().setZoom(zoomStep);
    }

    /**
     * 设置曝光补偿比率
     *
     * @param ratio
     */
    @UniJSMethod
    public void setExposureCompensationRatio(float ratio) {
        getHostView().getRecorder().setExposureCompensationRatio(ratio);
    }

    /**
     * 设置聚焦模式
     *
     * @param focusMode
     */
    @UniJSMethod
    public void setFocusMode(int focusMode) {
        getHostView().getRecorder().setFocusMode(focusMode);
    }

    /**
     * 设置校准焦点
     *
     * @param x
     * @param y
     */
    @UniJSMethod
    public void setFocus(float x, float y) {
        getHostView().getRecorder().setFocus(x, y);
    }

    /**
     * 设置录制速率
     *
     * @param rate
     */
    @UniJSMethod
    public void setRate(float rate) {
        getHostView().getRecorder().setRate(rate);
    }

    /**
     * 设置预览和录制的短视频方向.
     *
     * @param degree
     */
    @UniJSMethod
    public void setRotation(int degree) {
        // startRecording on the view sets its own rotation from device orientation, so a value set
        // here before starting is replaced.
        getHostView().getRecorder().setRotation(degree);
    }

    /**
     * 人脸识别方向设置
     *
     * @param degree
     */
    @UniJSMethod
    public void setFaceDetectRotation(int degree) {
        getHostView().getRecorder().setFaceDetectRotation(degree);
    }

    /**
     * 控制录制的方向
     *
     * @param degree
     */
    @UniJSMethod
    public void setRecordRotation(int degree) {
        getHostView().getRecorder().setRecordRotation(degree);
    }

    /**
     * 设置最大录制时长
     *
     * @param duration
     */
    @UniJSMethod
    public void setMaxDuration(int duration) {
        // The view's setMixMediaInfo also sets both limits to the reference video's length, so the
        // call order decides which value holds.
        getHostView().getRecorder().getClipManager().setMaxDuration(duration);
    }

    /**
     * 设置最小录制时长
     *
     * @param duration
     */
    @UniJSMethod
    public void setMinDuration(int duration) {
        getHostView().getRecorder().getClipManager().setMinDuration(duration);
    }

    /**
     * 返回拍摄的总时长
     */
    @UniJSMethod
    public void getDuration(UniJSCallback callback) {
        // Boxed so the value can be passed to invoke.
        Integer duration = getHostView().getRecorder().getClipManager().getDuration();
        if (callback != null) {
            callback.invoke(duration);
        }
    }

    /**
     * 返回已拍片段个数
     */
    @UniJSMethod
    public void getPartCount(UniJSCallback callback) {
        Integer partCount = getHostView().getRecorder().getClipManager().getPartCount();
        if (callback != null) {
            callback.invoke(partCount);
        }
    }

    /**
     * 删除最后一个片段
     */
    @UniJSMethod
    public void deleteLastPart() {
        getHostView().getRecorder().getClipManager().deletePart();
    }

    /**
     * 删除指定片段
     *
     * @param index
     */
    @UniJSMethod
    public void deletePart(int index) {
        getHostView().getRecorder().getClipManager().deletePart(index);
    }

    /**
     * 删除所有片段
     */
    @UniJSMethod
    public void deleteAllPart() {
        getHostView().getRecorder().getClipManager().deleteAllPart();
    }

    /**
     * 返回全部片段本地路径的有序列表
     */
    @UniJSMethod
    public void getVideoPathList(UniJSCallback callback) {
        List<String> videoPathList = getHostView().getRecorder().getClipManager().getVideoPathList();
        if (callback != null) {
            callback.invoke(videoPathList);
        }
    }

    /**
     * 显示美颜面板
     *
     * @param show
     */
    @UniJSMethod
    public void showBeautyMenuView(boolean show) {
        // FaceUnity calls here and below go to the shared manager, not to this component's view.
        FaceUnityManager.getInstance().showBeautyMenuView(show);
    }

    /**
     * 加载动态贴纸
     */
    @UniJSMethod
    public void createStickerModule() {
        FaceUnityManager.getInstance().createStickerModule();
    }

    /**
     * 卸载动态贴纸
     */
    @UniJSMethod
    public void destroyStickerModule() {
        FaceUnityManager.getInstance().destroyStickerModule();
    }

    /**
     * 选择动态贴纸
     *
     * @param sticker
     */
    @UniJSMethod
    public void selectSticker(String sticker) {
        FaceUnityManager.getInstance().selectSticker(sticker);
    }

    /**
     * 设置是否开启美颜
     *
     * @param enable
     */
    @UniJSMethod
    public void setBeautyEnable(boolean enable) {
        // Switches only the FaceUnity pass in the view's texture callback; setBeautyStatus below
        // goes to the recorder's own beauty setting.
        getHostView().setBeautyEnable(enable);
    }

    /**
     * 设置美颜level
     *
     * @param beautyLevel
     */
    @UniJSMethod
    public void setBeautyLevel(int beautyLevel) {
        getHostView().getRecorder().setBeautyLevel(beautyLevel);
    }

    /**
     * 设置美颜开启关闭
     *
     * @param beautyOnOff
     */
    @UniJSMethod
    public void setBeautyStatus(boolean beautyOnOff) {
        getHostView().getRecorder().setBeautyStatus(beautyOnOff);
    }

    /**
     * 显示效果滤镜
     */
    @UniJSMethod
    public void applyFilter(String filterPath) {
        // A null or empty path applies an EffectFilter(null), which is the same call removeFilter
        // makes.
        if (!TextUtils.isEmpty(filterPath)) {
            getHostView().getRecorder().applyFilter(new EffectFilter(filterPath));
        } else {
            getHostView().getRecorder().applyFilter(new EffectFilter(null));
        }
    }

    /**
     * 移除效果滤镜
     */
    @UniJSMethod
    public void removeFilter() {
        getHostView().getRecorder().applyFilter(new EffectFilter(null));
    }

    /**
     * 显示特效滤镜
     *
     * @param filterPath 滤镜路径
     */
    @UniJSMethod
    public void applyAnimationFilter(String filterPath) {
        // A null or empty path applies an EffectFilter(null), the same call as
        // removeAnimationFilter.
        if (!TextUtils.isEmpty(filterPath)) {
            getHostView().getRecorder().applyAnimationFilter(new EffectFilter(filterPath));
        } else {
            getHostView().getRecorder().applyAnimationFilter(new EffectFilter(null));
        }
    }

    /**
     * 移除特效滤镜
     */
    @UniJSMethod
    public void removeAnimationFilter() {
        getHostView().getRecorder().applyAnimationFilter(new EffectFilter(null));
    }

    /**
     * 开始录制视频
     */
    @UniJSMethod
    public void startRecording() {
        // When the flag is off, the call returns silently and no callback fires.
        if(!YamCheckManager.enable){
            return;
        }
        // The view chooses the output path and rotation, so earlier setOutputPath and setRotation
        // calls are replaced.
        getHostView().startRecording();
    }

    /**
     * 停止录制视频
     */
    @UniJSMethod
    public void stopRecording() {
        getHostView().getRecorder().stopRecording();
    }

    /**
     * 结束录制
     */
    @UniJSMethod
    public void finishRecording() {
        getHostView().getRecorder().finishRecording();
    }

    /**
     * 取消结束录制
     */
    @UniJSMethod
    public void cancelFinishing() {
        getHostView().getRecorder().cancelFinishing();
    }

    @Override
    public void onComplete(boolean validClip, long clipDuration) {
        JSONObject eventArgsMap = new JSONObject();
        eventArgsMap.put("validClip", validClip);
        eventArgsMap.put("clipDuration", clipDuration);
        // Sent with the keys validClip and clipDuration.
        onKeepAliveCallback("onComplete", eventArgsMap);
    }

    @Override
    public void onFinish(String outputPath) {
        // On Android 10 and later the file is copied into MediaStore on a worker thread; earlier
        // versions only ask the media scanner to index it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ThreadUtils.runOnSubThread(new Runnable() {
                @Override
                public void run() {
                    UriUtils.saveVideoToMediaStore(getContext(), outputPath);
                }
            });
        } else {
            scanFile(outputPath);
        }

        // Clears the recorded clips right after the save is started; the final file at outputPath
        // is what gets saved and reported.
        deleteAllPart();

        onKeepAliveCallback("onFinish", outputPath);
    }

    @Override
    public void onProgress(long duration) {
        onKeepAliveCallback("onProgress", duration);
    }

    @Override
    public void onMaxDuration() {
        onKeepAliveCallback("onMaxDuration", null);
    }

    @Override
    public void onError(int errorCode) {
        onKeepAliveCallback("onError", errorCode);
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
        // Saved under the same directory as videos, named by the current millisecond.
        final String imagePath = Constants.SDCardConstants.getDir(getContext()) + System.currentTimeMillis() + ".jpg";
        BitmapUtil.saveBitmap(bitmap, imagePath);
        // API levels above P take the MediaStore route on a new thread, while older ones scan the
        // JPEG in place.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UriUtils.saveImgToMediaStore(getContext(), imagePath);
                }
            }).start();
        } else {
            MediaScannerConnection.scanFile(getContext(), new String[]{imagePath},
                    new String[]{"image/jpeg"}, null);
        }
        onKeepAliveCallback("onPictureBack", imagePath);
    }

    @Override
    public void onPictureDataBack(byte[] data) {
        // The DEFAULT flag inserts line breaks into the string every 76 characters.
        String base64 = Base64.encodeToString(data, Base64.DEFAULT);
        onKeepAliveCallback("onPictureDataBack", base64);
    }


    /**
     * Posts to the UI thread only when the context is an Activity; with any other context the
     * event is dropped. mRecordCallback is read when the runnable runs, not when the event
     * arrives.
     */
    private void onKeepAliveCallback(final String type, final Object data) {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CallbackUtil.onKeepAliveCallback(type, data, mRecordCallback);
                }
            });
        }
    }

    private void scanFile(String path) {
        // No completion listener is passed, so the scan result is not observed.
        MediaScannerConnection.scanFile(getContext(), new String[]{path},
                new String[]{"video/mp4"}, null);
    }

}
