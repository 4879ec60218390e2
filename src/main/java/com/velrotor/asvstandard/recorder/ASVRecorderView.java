/*
 * Wraps an Aliyun recorder in a FrameLayout whose full-size SurfaceView shows the camera preview,
 * with FaceUnity rendering applied to each camera texture through the recorder's texture callback.
 * The constructor applies default recording settings, and initRecordConfig can later replace them
 * from a JSON object. showMusicView lets the user pick a track, which is handed to the recorder
 * only when the picker dialog closes. Events are reported through the long-lived mRecordCallback.
 * Two-finger gestures drive zoom, and detaching from the window stops the preview, destroys the
 * recorder and drops the surface.
 */
package com.velrotor.asvstandard.recorder;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.svideo.base.Constants;
import com.aliyun.svideo.base.http.MusicFileBean;
import com.aliyun.svideosdk.common.callback.recorder.OnTextureIdCallBack;
import com.aliyun.svideosdk.common.struct.common.VideoQuality;
import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs;
import com.aliyun.svideosdk.common.struct.recorder.CameraType;
import com.aliyun.svideosdk.common.struct.recorder.MediaInfo;
import com.aliyun.svideosdk.recorder.AliyunIRecorder;
import com.aliyun.svideosdk.recorder.impl.AliyunRecorderCreator;
import com.faceunity.nama.FURenderer;
import com.taobao.weex.bridge.JSCallback;
import com.velrotor.asvstandard.common.ASVConverter;
import com.velrotor.asvstandard.common.OrientationDetector;
import com.velrotor.asvstandard.faceunity.FaceUnityManager;
import com.velrotor.asvstandard.music.DialogVisibleListener;
import com.velrotor.asvstandard.music.MusicChooser;
import com.velrotor.asvstandard.music.MusicSelectListener;
import com.velrotor.asvstandard.util.CallbackUtil;
import com.velrotor.asvstandard.util.JsonUtil;

/**
 * @name ASVAndroidStandard
 * @package_name com.velrotor.asvstandard.recorder
 * @descroption 录制View
 */
public class ASVRecorderView extends FrameLayout implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener, OnTextureIdCallBack {

    /**
     * Created in the constructor and set to null in onDetachedFromWindow.
     */
    private AliyunIRecorder mRecorder = null;
    /**
     * Starts as FRONT to match the setCamera call in the constructor. switchCamera toggles it
     * alongside the recorder, and it supplies both the FaceUnity camera id and the recording
     * rotation.
     */
    private CameraType mCameraType = CameraType.FRONT;
    private SurfaceView mSurfaceView = null;
    private OrientationDetector mOrientationDetector = null;
    private ScaleGestureDetector scaleGestureDetector = null;

    /**
     * Accumulated zoom passed to setZoom, kept within 0..1 by onScale; it starts at 0 and carries
     * over from one pinch to the next.
     */
    private float mScaleFactor;
    /**
     * Detector scale factor seen at the previous callback, so that onScale adds only the change
     * since then.
     */
    private float mLastScaleFactor;

    /**
     * Built on the first showMusicView call and reused afterwards.
     */
    private MusicChooser mMusicChooser = null;
    /**
     * 选中的音乐路径
     */
    private String mMusicPath = null;
    /**
     * 音乐截取开始时间
     */
    private long mMusicStartTime = 0;
    /**
     * 音乐截取时长
     */
    private long mMusicDuration = 0;

    /**
     * 美颜开关
     */
    private boolean mBeautyEnable = true;


    //是否为第一帧
    private boolean mIsFirstFrame = true;
    //丢弃前5帧图像
    private int mSkippedFrames = 5;

    /**
     * 长期callback
     */
    public JSCallback mRecordCallback = null;


    public ASVRecorderView(Context context) {
        this(context, null);
    }

    public ASVRecorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The SurfaceView is created and added before setDisplayView receives it. FaceUnity is
     * initialised before this view registers as texture callback, because onTextureIdBack fetches
     * the renderer from that manager.
     */
    public ASVRecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Enabled here so getPictureRotation has a reading when recording starts; it is disabled
        // again in onDetachedFromWindow.
        mOrientationDetector = new OrientationDetector(context);
        mOrientationDetector.enable();
        scaleGestureDetector = new ScaleGestureDetector(context, this);

        mSurfaceView = new SurfaceView(context);
        mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(mSurfaceView);
        // Touches on the preview reach onTouch, which forwards multi-finger ones to the scale
        // detector.
        mSurfaceView.setOnTouchListener(this);

        mRecorder = AliyunRecorderCreator.getRecorderInstance(context);
        mRecorder.setDisplayView(mSurfaceView);


        // 设置视频分辨率与编码
        int[] resolution = getResolution(2, 2);
        // Modes 2 and 2 give a width of 540 and a height of 16*540/9 = 960.
        MediaInfo mediaInfo = new MediaInfo();

        mediaInfo.setVideoWidth(resolution[0]);
        mediaInfo.setVideoHeight(resolution[1]);
        mediaInfo.setVideoCodec(VideoCodecs.H264_HARDWARE);
        // The same CRF of 25 is set again in initRecordConfig.
        mediaInfo.setCrf(25);
        mRecorder.setMediaInfo(mediaInfo);


        mRecorder.setCamera(mCameraType);
        mRecorder.setExposureCompensationRatio(0.5f);
        //美颜
        mRecorder.setBeautyStatus(true);
        mRecorder.setBeautyLevel(80);
        //gop值
        mRecorder.setGop(250);
        //录制品质
        mRecorder.setVideoQuality(VideoQuality.HD);
        //最大录制时间
        mRecorder.getClipManager().setMaxDuration(30000);
        //设置最小录制时间
        mRecorder.getClipManager().setMinDuration(2000);
        //设置聚焦模式
        mRecorder.setFocusMode(0);


        FaceUnityManager.getInstance().init(getContext());
        mRecorder.setOnTextureIdCallback(this);
    }

    /**
     * Returns null once the view has been detached.
     */
    public AliyunIRecorder getRecorder() {
        return mRecorder;
    }

    //录制相关配置
    public void initRecordConfig(JSONObject configJson) {

        // A null config leaves the constructor's settings in place. The fallback values passed
        // below match them, except for the codec.
        if (configJson != null) {

            int resolutionMode = JsonUtil.getIntValue(configJson, "resolutionMode", 2);
            int ratioMode = JsonUtil.getIntValue(configJson, "ratioMode", 2);
            int codec = JsonUtil.getIntValue(configJson, "videoCodec", 0);

            // For example, resolutionMode 3 with ratioMode 0 gives 720 by 4*720/3 = 960.
            int[] resolution = getResolution(resolutionMode, ratioMode);


            // A fresh MediaInfo replaces the size and codec as a whole, keeping CRF 25.
            MediaInfo mediaInfo = new MediaInfo();

            mediaInfo.setVideoWidth(resolution[0]);
            mediaInfo.setVideoHeight(resolution[1]);
            mediaInfo.setVideoCodec(VideoCodecs.getInstanceByValue(codec));
            mediaInfo.setCrf(25);
            mRecorder.setMediaInfo(mediaInfo);


            //录制品质
            int videoQualityValue = JsonUtil.getIntValue(configJson, "videoQuality", 1);

            // The integer from JSON is mapped to a VideoQuality by ASVConverter.
            mRecorder.setVideoQuality(ASVConverter.convertToVideoQuality(videoQualityValue));

            //gop值
            int gop = JsonUtil.getIntValue(configJson, "gop", 250);
            mRecorder.setGop(gop);


            //最大录制时间
            int maxDuration = JsonUtil.getIntValue(configJson, "maxDuration", 30000);
            int minDuration = JsonUtil.getIntValue(configJson, "minDuration", 2000);
            // Durations use the same units as the constructor's 30000 and 2000.
            mRecorder.getClipManager().setMaxDuration(maxDuration);
            //设置最小录制时间
            mRecorder.getClipManager().setMinDuration(minDuration);
        }

    }

    //录制的时候异步callback
    public JSCallback getRecordCallback() {
        return mRecordCallback;
    }

    public void setRecordCallback(JSCallback mRecordCallback) {
        this.mRecordCallback = mRecordCallback;
    }

    //显示音乐选择列表
    public void showMusicView() {
        // The chooser reads the max duration only when it is built, so a later initRecordConfig
        // does not update an existing chooser.
        if (mMusicChooser == null) {
            mMusicChooser = new MusicChooser();
            // 设置音乐选择器的录制时长
            mMusicChooser.setRecordTime(mRecorder.getClipManager().getMaxDuration());
            mMusicChooser.setMusicSelectListener(new MusicSelectListener() {
                @Override
                public void onMusicSelect(MusicFileBean musicFileBean, final long startTime) {
                    // Left empty when the selection is cleared, but the callback is still sent.
                    JSONObject callbackParam = new JSONObject();
                    if (musicFileBean != null) {
                        mMusicPath = musicFileBean.getPath();
                        mMusicStartTime = startTime;
                        // The music length defaults to the max recording duration and is capped
                        // below a shorter track's length. For example, a max of 30000 with a 20000
                        // track gives 19900.
                        mMusicDuration = mRecorder.getClipManager().getMaxDuration();
                        if (mMusicDuration > musicFileBean.getDuration()) {
                            mMusicDuration = musicFileBean.getDuration() - 100;
                        }

                        callbackParam.put("musicFileBean", JSON.toJSON(musicFileBean));
                        callbackParam.put("startTime", mMusicStartTime);
                        callbackParam.put("duration", mMusicDuration);

                    } else {
                        mMusicPath = null;
                        mMusicStartTime = 0;
                        mMusicDuration = 0;
                    }

                    CallbackUtil.onKeepAliveCallback("onMusicSelect", callbackParam, mRecordCallback);
                }
            });
            mMusicChooser.setDismissListener(new DialogVisibleListener() {
                @Override
                public void onDialogDismiss() {
                    // The recorder receives the last selection only on dismiss, including null
                    // after a cleared choice.
                    mRecorder.setMusic(mMusicPath, mMusicStartTime, mMusicDuration);
                    CallbackUtil.onKeepAliveCallback("onMusicDialogDismiss", null, mRecordCallback);
                }

                @Override
                public void onDialogShow() {
                    // Music is cleared while the picker is showing, so any earlier track is not
                    // applied until the dialog closes.
                    mRecorder.setMusic(null, 0, 0);
                    CallbackUtil.onKeepAliveCallback("onMusicDialogShow", null, mRecordCallback);

                }
            });
        }

        // Showing needs an Activity's fragment manager; with any other context nothing is shown.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            mMusicChooser.show(activity.getFragmentManager(), "TAG_MUSIC_CHOOSER");
        }

    }

    public void setBeautyEnable(boolean beautyEnable) {
        mBeautyEnable = beautyEnable;
    }

    //切换前后置摄像机
    public int switchCamera() {
        // The local type is flipped first so that the FaceUnity id below matches the new camera.
        // The recorder's return code is passed back to the caller.
        mCameraType = mCameraType == CameraType.BACK ? CameraType.FRONT : CameraType.BACK;
        int code = mRecorder.switchCamera();
        int cameraId = mCameraType == CameraType.BACK ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        FaceUnityManager.getInstance().switchCamera(cameraId);
        return code;
    }

    public void startRecording() {
        // Each recording gets a new file named by the current time in milliseconds under the SDK's
        // SD-card directory.
        String path = Constants.SDCardConstants.getDir(getContext()) + System.currentTimeMillis() + ".mp4";
        mRecorder.setOutputPath(path);
        // Rotation is fixed at start from the current device orientation.
        mRecorder.setRotation(getPictureRotation(mCameraType));
        mRecorder.startRecording();
    }

    /**
     * 根据当前设备的传感器获取合适的图片的旋转角度。
     *
     * @param cameraType 摄像头类型
     */
    public int getPictureRotation(CameraType cameraType) {
        // Readings from 45 to 134 give 180, from 135 to 224 give 270, and from 225 to 314 give 0.
        // Any other reading keeps 90.
        int orientation = mOrientationDetector.getOrientation();
        int rotation = 90;
        if (orientation >= 45 && orientation < 135) {
            rotation = 180;
        }
        if (orientation >= 135 && orientation < 225) {
            rotation = 270;
        }
        if (orientation >= 225 && orientation < 315) {
            rotation = 0;
        }

        // Camera info is queried only if the index cameraType.getType() exists. For a front
        // camera, nonzero angles are mirrored, so 90 becomes 270 while 180 stays 180.
        if (Camera.getNumberOfCameras() > cameraType.getType()) {
            //是否是前置摄像头
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraType.getType(), info);
            boolean frontCamera = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            if (frontCamera && rotation != 0) {
                rotation = 360 - rotation;
            }
        }
        Log.d("MyOrientationDetector", "generated rotation ..." + rotation);
        return rotation;
    }

    /**
     * The preview is stopped before destroy, and the field is nulled so the null check skips a
     * second release.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mOrientationDetector.disable();

        if (null != mRecorder) {
            mRecorder.stopPreview();
            mRecorder.destroy();
            mRecorder = null;
        }

        if (null != mSurfaceView) {
            removeView(mSurfaceView);
            mSurfaceView = null;
        }
    }

    /**
     * @return 返回宽高像素值数组,[width,height]
     */
    private int[] getResolution(int resolutionMode, int ratioMode) {
        // An unlisted resolutionMode leaves size at 0, giving a 0 by 0 result.
        int size = 0;
        switch (resolutionMode) {
            case 0:
                size = 360;
                break;
            case 1:
                size = 480;
                break;
            case 2:
                size = 540;
                break;
            case 3:
                size = 720;
                break;
        }

        int width = size;
        int height;
        // Mode 0 is 3:4 and mode 2 is 9:16; any other mode, including 1, is square. Integer
        // division applies, so 360 with mode 2 gives 640.
        switch (ratioMode) {
            case 0:
                height = 4 * size / 3;
                break;
            case 2:
                height = 16 * size / 9;
                break;
            default:
                height = size;
                break;
        }
        return new int[]{width, height};
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Only multi-pointer events are forwarded. Returning true consumes every touch on the
        // preview.
        if (view.equals(mSurfaceView)) {

            if (motionEvent.getPointerCount() >= 2)
            //双手指的处理
            {
                scaleGestureDetector.onTouchEvent(motionEvent);
            }
        }

        return true;
    }


    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // For example, with the gesture starting at 1.0 and zoom at 0, a factor of 1.2 adds 0.2
        // and a later 1.1 subtracts 0.1, leaving 0.1.
        float dScale = detector.getScaleFactor() - mLastScaleFactor;
        mScaleFactor += dScale;
        mLastScaleFactor = detector.getScaleFactor();

        if (mScaleFactor < 0) {
            mScaleFactor = 0;
        }
        if (mScaleFactor > 1) {
            mScaleFactor = 1;
        }
        mRecorder.setZoom(mScaleFactor);
        // Returning false means the detector keeps measuring from the gesture start, which is why
        // the previous factor is subtracted above.
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Records the factor at gesture start so the first onScale step is a delta from it.
        mLastScaleFactor = detector.getScaleFactor();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }


    //美颜
    @Override
    public int onTextureIdBack(int textureId, int w, int h, float[] matrix) {

        // With beauty off, the camera texture passes through and FaceUnity is not called.
        if (!mBeautyEnable) {
            return textureId;
        }
        FURenderer fuRenderer = FaceUnityManager.getInstance().getFURenderer();
        // The renderer's surface setup runs on the first frame handled here after each new
        // texture, inside the recorder's texture callback.
        if (mIsFirstFrame) {
            mIsFirstFrame = false;
            fuRenderer.onSurfaceCreated();
        }
        // faceunity 单输入接口渲染
        int fuTex = fuRenderer.onDrawFrameSingleInput(textureId, w, h);

        // The first five frames after construction are rendered but their output is dropped. The
        // counter is not reset in onTextureDestroyed.
        if (mSkippedFrames > 0) {
            mSkippedFrames--;
            return textureId;
        }

        // A non-positive id from FaceUnity falls back to the camera texture.
        return fuTex > 0 ? fuTex : textureId;
    }

    @Override
    public int onScaledIdBack(int textureId, int w, int h, float[] matrix) {
        // Scaled textures pass through unchanged.
        return textureId;
    }

    @Override
    public void onTextureDestroyed() {
        // Guarded because the manager may return no renderer; resetting mIsFirstFrame makes the
        // next frame run onSurfaceCreated again.
        FURenderer fuRenderer = FaceUnityManager.getInstance().getFURenderer();
        if (fuRenderer != null) {
            fuRenderer.onSurfaceDestroyed();
        }
        mIsFirstFrame = true;
    }
}
