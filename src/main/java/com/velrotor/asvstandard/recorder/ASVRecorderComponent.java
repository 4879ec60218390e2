/*
 * Bridges a camera recorder view into a Weex/uni-app page, with an ASVRecorderView filling the
 * parent as the host view. Most script methods delegate straight to that view, its recorder or the
 * recorder's clip manager. The component also registers itself as the recorder's RecordCallback.
 * Each recorder event becomes a named event, posted on the UI thread to the script callback stored
 * by setRecordCallBack, so that call must come before recording for events to reach script.
 * Finished videos and captured pictures are published to the device media library before their
 * paths are reported.
 */
package com.velrotor.asvstandard.recorder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.svideo.base.Constants;
import com.aliyun.svideo.common.utils.ThreadUtils;
import com.aliyun.svideo.common.utils.UriUtils;
import com.aliyun.svideosdk.common.struct.effect.EffectFilter;
import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs;
import com.aliyun.svideosdk.common.struct.recorder.MediaInfo;
import com.aliyun.svideosdk.recorder.RecordCallback;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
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

import java.util.List;

public class ASVRecorderComponent extends WXComponent<ASVRecorderView> implements RecordCallback {

    /**
     * Script callback for every recorder event; assigned only by setRecordCallBack and read on the
     * UI thread by onKeepAliveCallback.
     */
    private JSCallback mRecordCallback = null;
    public ASVRecorderComponent(WXSDKInstance instance, WXVContainer parent,BasicComponentData basicComponentData) {
        super(instance, parent,basicComponentData);
    }

    @Override
    public ASVRecorderView initComponentHostView(Context context) {
        ASVRecorderView recorderView = new ASVRecorderView(context);
        // Matches the parent in both directions so the camera preview covers the whole component
        // area.
        recorderView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return recorderView;
    }

    @JSMethod
    public void initRecordConfig(JSONObject options) {
        getHostView().initRecordConfig(options);
    }

    @JSMethod
    public void setMediaInfo(JSONObject options) {
        // Option keys are mapped onto MediaInfo by name. videoCodec arrives from script as an int,
        // so it is converted separately with getInstanceByValue, replacing whatever the generic
        // mapping produced. Null options leave the recorder's media info untouched.
        if(options != null){
            MediaInfo mediaInfo = JSON.toJavaObject(options,MediaInfo.class);
            if(options.containsKey("videoCodec")){
                mediaInfo.setVideoCodec(VideoCodecs.getInstanceByValue(options.getIntValue("videoCodec")));
            }
            getHostView().getRecorder().setMediaInfo(mediaInfo);
        }

    }

    @JSMethod
    public void setOutputPath(String outputPath) {
        getHostView().getRecorder().setOutputPath(outputPath);
    }

    @JSMethod
    public void setVideoQuality(int videoQuality) {
        // Script sends a plain int, which ASVConverter maps to the recorder's quality type.
        getHostView().getRecorder().setVideoQuality(ASVConverter.convertToVideoQuality(videoQuality));
    }

    @JSMethod
    public void setVideoBitrate(int videoBitrate) {
        getHostView().getRecorder().setVideoBitrate(videoBitrate);
    }

    @JSMethod
    public void setGop(int gop) {
        getHostView().getRecorder().setGop(gop);
    }

    @JSMethod
    public void setRecordCallBack(JSCallback recordCallback){
        // Makes three registrations: this field for event dispatch, the view's own copy, and this
        // component as the recorder's callback. The last one is what routes onComplete, onFinish
        // and the other events into this class.
        this.mRecordCallback = recordCallback;
        getHostView().setRecordCallback(recordCallback);
        getHostView().getRecorder().setRecordCallBack(this);
    }

    @JSMethod
    public void startPreview() {
        getHostView().getRecorder().startPreview();
    }

    @JSMethod
    public void stopPreview() {
        getHostView().getRecorder().stopPreview();
    }

    @JSMethod
    public void switchCamera() {
        getHostView().switchCamera();
    }

    @JSMethod
    public void setLight(String lightMode) {
        // The light mode is a string from script, converted to the recorder's flash type by
        // ASVConverter.
        getHostView().getRecorder().setLight(ASVConverter.convertFlashType(lightMode));
    }

    @JSMethod
    public void setZoom(float zoom) {
        getHostView().getRecorder().setZoom(zoom);
    }

    @JSMethod
    public void setExposureCompensationRatio(float ratio) {
        getHostView().getRecorder().setExposureCompensationRatio(ratio);
    }

    @JSMethod
    public void setFocusMode(int focusMode) {
        getHostView().getRecorder().setFocusMode(focusMode);
    }

    @JSMethod
    public void setFocus(float x,float y){
        getHostView().getRecorder().setFocus(x,y);
    }

    @JSMethod
    public void setRate(float rate) {
        getHostView().getRecorder().setRate(rate);
    }

    @JSMethod
    public void setRotation(int rotation) {
        getHostView().getRecorder().setRotation(rotation);
    }

    @JSMethod
    public void setFaceDetectRotation(int faceDetectRotation) {
        getHostView().getRecorder().setFaceDetectRotation(faceDetectRotation);
    }

    @JSMethod
    public void setRecordRotation(int rotation) {
        getHostView().getRecorder().setRecordRotation(rotation);
    }

    @JSMethod
    public void setMute(boolean mute) {
        getHostView().getRecorder().setMute(mute);
    }

    @JSMethod
    public void setMaxDuration(int time) {
        // Duration limits live on the clip manager, which also tracks the recorded parts and their
        // total duration read by getDuration.
        getHostView().getRecorder().getClipManager().setMaxDuration(time);
    }

    @JSMethod
    public void setMinDuration(int time) {
        getHostView().getRecorder().getClipManager().setMinDuration(time);
    }

    @JSMethod
    public void getDuration(UniJSCallback jsCallback) {
        // Read synchronously and returned once; with a null callback the value is discarded.
        Integer duration = getHostView().getRecorder().getClipManager().getDuration();
        if(null != jsCallback){
            jsCallback.invoke(duration);
        }
    }

    @JSMethod
    public void getPartCount(UniJSCallback jsCallback) {
        Integer partCount = getHostView().getRecorder().getClipManager().getPartCount();
        if(null != jsCallback){
            jsCallback.invoke(partCount);
        }
    }

    @JSMethod
    public void deleteLastPart() {
        // The no-argument deletePart removes only the most recent part; deletePart(int) below
        // removes the part at the given index.
        getHostView().getRecorder().getClipManager().deletePart();
    }

    @JSMethod
    public void deletePart(int index) {
        getHostView().getRecorder().getClipManager().deletePart(index);
    }

    @JSMethod
    public void deleteAllPart() {
        getHostView().getRecorder().getClipManager().deleteAllPart();
    }

    @JSMethod
    public void getVideoPathList(UniJSCallback jsCallback) {
        List<String> pathList = getHostView().getRecorder().getClipManager().getVideoPathList();
        if(null != jsCallback){
            jsCallback.invoke(pathList);
        }

    }

    @JSMethod
    public void showMusicView() {
        getHostView().showMusicView();
    }

    @JSMethod
    public void showBeautyMenuView(boolean show){
        // Beauty menu and sticker calls go through the FaceUnityManager singleton rather than the
        // host view.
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

    @JSMethod
    public void setBeautyEnable(boolean enable) {
        getHostView().setBeautyEnable(enable);
    }

    @JSMethod
    public void setBeautyLevel(int level){
        getHostView().getRecorder().setBeautyLevel(level);
    }

    @JSMethod
    public void setBeautyStatus(boolean enable){
        getHostView().getRecorder().setBeautyStatus(enable);
    }

    @UniJSMethod
    public void applyFilter(String path) {
        // A null or empty path applies a filter with no path, which is the same call removeFilter
        // makes.
        if (!TextUtils.isEmpty(path)) {
            getHostView().getRecorder().applyFilter(new EffectFilter(path));
        } else {
            getHostView().getRecorder().applyFilter(new EffectFilter(null));
        }

    }

    @UniJSMethod
    public void removeFilter() {
        getHostView().getRecorder().applyFilter(new EffectFilter(null));
    }

    @UniJSMethod
    public void applyAnimationFilter(String path) {
        // Same empty-path rule as applyFilter, applied to the animation filter slot.
        if (!TextUtils.isEmpty(path)) {
            getHostView().getRecorder().applyAnimationFilter(new EffectFilter(path));
        } else {
            getHostView().getRecorder().applyAnimationFilter(new EffectFilter(null));
        }

    }

    @UniJSMethod
    public void removeAnimationFilter() {
        getHostView().getRecorder().applyAnimationFilter(new EffectFilter(null));
    }

    @JSMethod
    public void takePhoto(boolean needFullScreen) {
        getHostView().getRecorder().takePhoto(needFullScreen);
    }

    @JSMethod
    public void takePicture(boolean needFullScreen) {
        getHostView().getRecorder().takePicture(needFullScreen);
    }

    @JSMethod
    public void setMusic(String path, long start, long duration) {
        getHostView().getRecorder().setMusic(path, start, duration);
    }

    @JSMethod
    public void startRecording(){
        // Returns without recording while YamCheckManager.enable is false. Only this entry point
        // checks it; cancel, stop and finish go straight to the recorder.
        if(!YamCheckManager.enable) return;
        getHostView().startRecording();
    }

    @JSMethod
    public void cancelRecording() {
        getHostView().getRecorder().cancelRecording();
    }

    @JSMethod
    public void stopRecording() {
        getHostView().getRecorder().stopRecording();
    }

    @JSMethod
    public void finishRecording() {
        getHostView().getRecorder().finishRecording();
    }

    @JSMethod
    public void finishRecordingForEdit() {
        getHostView().getRecorder().finishRecordingForEdit();
    }

    @Override
    public void onComplete(boolean validClip, long clipDuration) {
        // Reports each completed part with the validity flag and clip duration exactly as the
        // recorder passed them.
        JSONObject data = new JSONObject();
        data.put("validClip", validClip);
        data.put("clipDuration", clipDuration);
        onKeepAliveCallback("onComplete", data);
    }

    @Override
    public void onFinish(final String outputPath) {
        // From Android 10 on, the video is copied into MediaStore on a background thread; older
        // versions only need a media scan of the path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ThreadUtils.runOnSubThread(new Runnable() {
                @Override
                public void run() {
                    UriUtils.saveVideoToMediaStore(getContext(),outputPath);
                }
            });
        } else {
            scanFile(outputPath);
        }
        // Clears every recorded part before reporting, so the clip manager holds no parts for the
        // next recording.
        deleteAllPart();
        onKeepAliveCallback("onFinish", outputPath);
    }

    @Override
    public void onProgress(long duration) {
        onKeepAliveCallback("onProgress", duration);
    }

    @Override
    public void onMaxDuration() {
        // Carries no payload; script only learns that the limit set through setMaxDuration was
        // reached.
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
        // The name is the current time in milliseconds plus .jpg inside the app's SD card
        // directory, for example <dir>1234567890123.jpg.
        final String imagePath = Constants.SDCardConstants.getDir(getContext())  +System.currentTimeMillis()+ ".jpg";
        BitmapUtil.saveBitmap(bitmap, imagePath);
        // SDK_INT above P is the same threshold as the Q check in onFinish. Newer versions insert
        // the image into MediaStore off the main thread, and older ones scan it as image/jpeg.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UriUtils.saveImgToMediaStore(getContext(), imagePath);
                }
            }).start();
        }
        else{
            MediaScannerConnection.scanFile(getContext(), new String[]{imagePath}, new String[]{"image/jpeg"}, null);
        }
        // The local path is reported at once, while the MediaStore copy may still be running on
        // its thread.
        onKeepAliveCallback("onPictureBack", imagePath);
    }

    @Override
    public void onPictureDataBack(byte[] data) {
        // Base64.DEFAULT inserts line breaks into the encoded text, so script receives multi-line
        // Base64 of the raw picture bytes.
        String result = Base64.encodeToString(data, Base64.DEFAULT);
        onKeepAliveCallback("onPictureDataBack", result);
    }

    private void onKeepAliveCallback(final String type,final Object data){
        // Events are delivered only when the context is an Activity; otherwise they are silently
        // dropped. Posting through runOnUiThread moves the script call off whatever thread the
        // recorder reported on.
        if(getContext() instanceof Activity) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CallbackUtil.onKeepAliveCallback(type, data, mRecordCallback);
                }
            });
        }
    }

    private void scanFile(String filePath) {
        // Used below Android 10 for finished videos, always with the MIME type video/mp4.
        MediaScannerConnection.scanFile(getContext(), new String[]{filePath}, new String[]{"video/mp4"}, null);
    }


}
