/*
 * Shows the camera preview and a reference video side by side, each in half of a horizontal
 * layout, and drives one mix recorder that composes both into a single output. The constructor
 * builds the two surfaces and a recorder with default settings. initRecordConfig then applies the
 * mix layout through setMixMediaInfo and binds the surfaces. startRecording sets a time-stamped
 * output path and a rotation taken from device orientation. Pinch gestures feed an accumulated
 * zoom into the recorder, and each camera texture passes through onTextureIdBack, which may swap
 * it for a FaceUnity-processed one; detaching from the window releases the recorder and both
 * surfaces.
 */
package com.velrotor.asvstandard.mixrecorder;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.svideo.base.Constants;
import com.aliyun.svideosdk.common.callback.recorder.OnTextureIdCallBack;
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;
import com.aliyun.svideosdk.common.struct.common.VideoQuality;
import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs;
import com.aliyun.svideosdk.common.struct.recorder.CameraType;
import com.aliyun.svideosdk.common.struct.recorder.MediaInfo;
import com.aliyun.svideosdk.mixrecorder.AliyunIMixRecorder;
import com.aliyun.svideosdk.mixrecorder.AliyunMixMediaInfoParam;
import com.aliyun.svideosdk.mixrecorder.AliyunMixRecorderDisplayParam;
import com.aliyun.svideosdk.mixrecorder.AliyunMixTrackLayoutParam;
import com.aliyun.svideosdk.mixrecorder.impl.AliyunMixRecorderCreator;
import com.faceunity.nama.FURenderer;
import com.taobao.weex.bridge.JSCallback;
import com.velrotor.asvstandard.common.ASVConverter;
import com.velrotor.asvstandard.common.OrientationDetector;
import com.velrotor.asvstandard.faceunity.FaceUnityManager;
import com.velrotor.asvstandard.util.JsonUtil;

import java.io.IOException;

/**
 * Acts as its own touch listener, scale listener and texture callback, so gesture and frame state
 * live in the fields below.
 */
public class ASVMixRecorderView extends LinearLayout implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener, OnTextureIdCallBack {

    /**
     * Created in the constructor and set to null on detach; getRecorder returns this same field,
     * so a caller after detach gets null.
     */
    private AliyunIMixRecorder mRecorder = null;
    /**
     * Tracks the camera facing locally; the recorder starts on FRONT, and switchCamera flips this
     * field together with the recorder.
     */
    private CameraType mCameraType = CameraType.FRONT;
    private SurfaceView mRecordSurfaceView = null;
    private SurfaceView mPlayerSurfaceView = null;
    private OrientationDetector mOrientationDetector = null;

    private ScaleGestureDetector scaleGestureDetector = null;

    /**
     * Accumulated zoom, kept within 0 to 1 by onScale; it starts at 0.
     */
    private float mScaleFactor;
    /**
     * Scale factor the detector last reported, used to turn its cumulative factor into per-event
     * steps.
     */
    private float mLastScaleFactor;

    private boolean mBeautyEnable = true;
    /**
     * True until the first beauty frame after construction or after onTextureDestroyed, telling
     * onTextureIdBack to set up the FaceUnity surface.
     */
    private boolean mIsFirstFrame = true;
    /**
     * Frames still to render without showing the beauty result; it counts down once per beauty
     * frame and is not reset when the texture is destroyed.
     */
    private int mSkippedFrames = 5;

    /**
     * Stored and returned only; nothing in this file invokes it.
     */
    public JSCallback mRecordCallback = null;

    public ASVMixRecorderView(Context context) {
        this(context, null);
    }

    public ASVMixRecorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ASVMixRecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.HORIZONTAL);

        // Enabled for the whole life of the view and disabled in onDetachedFromWindow;
        // getPictureRotation reads it.
        mOrientationDetector = new OrientationDetector(context);
        mOrientationDetector.enable();
        scaleGestureDetector = new ScaleGestureDetector(context, this);
        // Touches on the view go to onTouch, which hands multi-finger events to the scale
        // detector.
        setOnTouchListener(this);

        //左右两个画面各占一半宽度
        mRecordSurfaceView = new SurfaceView(context);
        // Width 0 with weight 0.5 lets the layout split the horizontal space evenly between the
        // two surfaces.
        mRecordSurfaceView.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f));
        addView(mRecordSurfaceView);

        mPlayerSurfaceView = new SurfaceView(context);
        mPlayerSurfaceView.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f));
        addView(mPlayerSurfaceView);

        // The defaults set here (front camera, GOP 250, HD quality) can be overridden later by
        // initRecordConfig or by the component's setters.
        mRecorder = AliyunMixRecorderCreator.createAlivcMixRecorderInstance(context);
        mRecorder.setCamera(mCameraType);
        mRecorder.setExposureCompensationRatio(0.5f);
        mRecorder.setBeautyStatus(true);
        mRecorder.setBeautyLevel(80);

        mRecorder.setGop(250);
        mRecorder.setVideoQuality(VideoQuality.HD);
        mRecorder.setFocusMode(0);

        // FaceUnity is initialised before the texture callback is registered, since
        // onTextureIdBack fetches its renderer.
        FaceUnityManager.getInstance().init(getContext());
        mRecorder.setOnTextureIdCallback(this);
    }

    public AliyunIMixRecorder getRecorder() {
        return mRecorder;
    }

    /**
     * A null config does nothing, and the display views are not bound either. If displayParam and
     * mediaInfo are not both present, the mix layout is skipped, but quality, GOP and views are
     * still set.
     */
    public void initRecordConfig(JSONObject recordConfig) {
        if (recordConfig != null) {
            if (recordConfig.containsKey("displayParam") && recordConfig.containsKey("mediaInfo")) {
                setMixMediaInfo(recordConfig.getJSONObject("displayParam"), recordConfig.getJSONObject("mediaInfo"));
            }
            // Missing keys fall back to quality code 1 and a GOP of 250.
            int videoQuality = JsonUtil.getIntValue(recordConfig, "videoQuality", 1);
            mRecorder.setVideoQuality(ASVConverter.convertToVideoQuality(videoQuality));
            int gop = JsonUtil.getIntValue(recordConfig, "gop", 250);
            mRecorder.setGop(gop);

            // Binds the camera surface first and the reference-video surface second, matching the
            // left and right halves of the layout.
            mRecorder.setDisplayView(mRecordSurfaceView, mPlayerSurfaceView);
        }
    }

    /**
     * Either argument being null returns before anything is applied. The source video path is read
     * from displayParam, while mediaInfoJson only supplies the codec.
     */
    public void setMixMediaInfo(JSONObject displayParam, JSONObject mediaInfoJson) {
        if (displayParam == null) {
            return;
        }
        if (mediaInfoJson == null) {
            return;
        }
        //创建录制画面的显示区域，设置中心坐标（x和y轴）、宽度比、高度比等参数
        AliyunMixRecorderDisplayParam recordDisplayParam =
                new AliyunMixRecorderDisplayParam.Builder()
                        .displayMode(VideoDisplayMode.SCALE)
                        .layoutParam(
                                new AliyunMixTrackLayoutParam.Builder()
                                        .centerX(0.25f)
                                        .centerY(0.5f)
                                        .widthRatio(0.5f)
                                        .heightRatio(1.0f)
                                        .build()
                        )
                        .build();

        //创建合拍视频的显示区域，设置中心坐标（x和y轴）、宽度比、高度比等参数
        AliyunMixRecorderDisplayParam mixDisplayParam =
                new AliyunMixRecorderDisplayParam.Builder()
                        .displayMode(VideoDisplayMode.SCALE)
                        .layoutParam(
                                new AliyunMixTrackLayoutParam.Builder()
                                        .centerX(0.75f)
                                        .centerY(0.5f)
                                        .widthRatio(0.5f)
                                        .heightRatio(1.0f)
                                        .build()
                        )
                        .build();

        //设置合拍视频源路径及两个画面的显示参数
        AliyunMixMediaInfoParam.Builder mediaInfoBuilder = new AliyunMixMediaInfoParam.Builder();

        // A missing key yields null, which is passed to the builder as is.
        String mixVideoUrl = displayParam.getString("mixVideoFilePath");
        mediaInfoBuilder.streamStartTimeMills(0);
        mediaInfoBuilder.streamEndTimeMills(0);
        mediaInfoBuilder.mixVideoFilePath(mixVideoUrl);
        mediaInfoBuilder.mixDisplayParam(mixDisplayParam);
        mediaInfoBuilder.recordDisplayParam(recordDisplayParam);
        AliyunMixMediaInfoParam mixInfo = mediaInfoBuilder.build();

        // The codec defaults to value 0 when the key is absent and is mapped through
        // VideoCodecs.getInstanceByValue.
        int videoCodec = JsonUtil.getIntValue(mediaInfoJson, "videoCodec", 0);

        MediaInfo mediaInfo = new MediaInfo();
        // Output size and CRF are fixed here whatever the config says: 720 by 640 with CRF 35.
        mediaInfo.setVideoWidth(720);
        mediaInfo.setVideoHeight(640);
        mediaInfo.setVideoCodec(VideoCodecs.getInstanceByValue(videoCodec));
        mediaInfo.setCrf(35);
        mRecorder.setMixMediaInfo(mixInfo, mediaInfo);

        // Reads the reference video's length in milliseconds so both clip limits can be pinned to
        // it.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(displayParam.getString("mixVideoFilePath"));
            int duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // Max and min are both the source duration, so a 15000 ms reference gives a clip that
            // must last exactly 15000 ms. If reading or parsing fails, the catch leaves the
            // earlier limits untouched.
            mRecorder.getClipManager().setMaxDuration(duration);
            mRecorder.getClipManager().setMinDuration(duration);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                // Released in finally so the retriever is freed whether or not the metadata was
                // read.
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public JSCallback getRecordCallback() {
        return mRecordCallback;
    }

    public void setRecordCallback(JSCallback recordCallback) {
        this.mRecordCallback = recordCallback;
    }

    public void setBeautyEnable(boolean enable) {
        this.mBeautyEnable = enable;
    }

    /**
     * Returns the recorder's switchCamera result unchanged.
     */
    public int switchCamera() {
        // The local type is flipped before the recorder switches, so FaceUnity receives the new
        // camera's facing.
        mCameraType = mCameraType == CameraType.BACK ? CameraType.FRONT : CameraType.BACK;
        int ret = mRecorder.switchCamera();
        FaceUnityManager.getInstance().switchCamera(mCameraType == CameraType.BACK ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
        return ret;
    }

    public void startRecording() {
        // Each recording gets a new file named by the current millisecond under the SDK's
        // directory.
        String outputPath = Constants.SDCardConstants.getDir(getContext()) + System.currentTimeMillis() + ".mp4";
        mRecorder.setOutputPath(outputPath);

        // Rotation is sampled when recording starts, from the orientation at that moment.
        int rotation = getPictureRotation(mCameraType);
        mRecorder.setRotation(rotation);
        mRecorder.startRecording();
    }

    /**
     * Maps the sensor angle to a recording rotation: 45 up to 135 gives 180, 135 to 225 gives 270,
     * 225 to 315 gives 0, and anything else keeps 90. For example, 100 degrees gives 180, and 10
     * degrees gives 90 on a back camera and 270 on a front one.
     */
    public int getPictureRotation(CameraType cameraType) {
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
        // The camera type's value is used as the camera id, and info is only read when that id is
        // below the camera count; otherwise the unmirrored value is returned.
        if (Camera.getNumberOfCameras() > cameraType.getType()) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraType.getType(), info);
            // For a front camera, the rotation is mirrored: 90 becomes 270, 270
            // becomes 90 and 180 stays 180. 0 is skipped so it never becomes 360.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && rotation != 0) {
                rotation = 360 - rotation;
            }
        }
        Log.d("MyOrientationDetector", "generated rotation ..." + rotation);

        return rotation;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops orientation events before the recorder is torn down.
        mOrientationDetector.disable();

        //一定一定要在页面退出时销毁资源
        if (mRecorder != null) {
            // Preview is stopped before release, and the field is then nulled so a second detach
            // skips this block.
            mRecorder.stopPreview();
            mRecorder.release();
            mRecorder = null;
        }

        if (mRecordSurfaceView != null) {
            removeView(mRecordSurfaceView);
            mRecordSurfaceView = null;
        }

        if (mPlayerSurfaceView != null) {
            removeView(mPlayerSurfaceView);
            mPlayerSurfaceView = null;
        }
    }

    /**
     * Returns {height, width}, height first. Resolution codes 0 to 3 pick 360, 480, 540 or 720,
     * and ratio codes 0, 1 and 2 give 4:3, 1:1 and 16:9 widths. For example, codes 3 and 2 give
     * 720 and 1280. An unknown resolution code leaves both at 0, and an unknown ratio keeps the
     * width equal to the height.
     */
    private int[] getResolution(int videoResolution, int videoRatio) {
        int[] result = new int[2];
        int height = 0;
        switch (videoResolution) {
            case 0:
                height = 360;
                break;
            case 1:
                height = 480;
                break;
            case 2:
                height = 540;
                break;
            case 3:
                height = 720;
                break;
        }
        int width = height;
        switch (videoRatio) {
            case 0:
                width = height * 4 / 3;
                break;
            case 1:
                width = height;
                break;
            case 2:
                width = height * 16 / 9;
                break;
        }
        result[0] = height;
        result[1] = width;
        return result;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Single-finger touches are ignored, and returning true consumes every touch on the view
        // either way.
        if (v.equals(this)) {
            if (event.getPointerCount() >= 2) {
                scaleGestureDetector.onTouchEvent(event);
            }
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Returning false below makes the detector report a factor cumulative since the gesture
        // began, so the step is the change since the last event. With 1.0 at begin, then 1.2 and
        // 1.3, zoom grows by 0.2 and then 0.1.
        float scaleFactor = detector.getScaleFactor() - mLastScaleFactor;
        mScaleFactor += scaleFactor;
        mLastScaleFactor = detector.getScaleFactor();
        // Clamped to 0..1 before being handed to setZoom.
        if (mScaleFactor < 0) {
            mScaleFactor = 0;
        }
        if (mScaleFactor > 1) {
            mScaleFactor = 1;
        }

        mRecorder.setZoom(mScaleFactor);
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Baseline for the new gesture, so zoom continues from its current value instead of
        // jumping.
        mLastScaleFactor = detector.getScaleFactor();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }



    @Override
    public int onTextureIdBack(int textureId, int textureWidth, int textureHeight, float[] matrix) {

        // With beauty off, the camera texture passes through and FaceUnity is not touched.
        if (!mBeautyEnable) {
            return textureId;
        }
        int fuTex = textureId;

        FURenderer fuRenderer = FaceUnityManager.getInstance().getFURenderer();
        // FaceUnity surface setup runs on the first frame that reaches the renderer after each new
        // texture.
        if (mIsFirstFrame) {
            mIsFirstFrame = false;
            fuRenderer.onSurfaceCreated();
        }

        // Rendering runs even during the skipped frames below, so the effect is computed though
        // not shown.
        fuTex = fuRenderer.onDrawFrameSingleInput(textureId, textureWidth, textureHeight);

        //前几帧不使用美颜结果
        if (mSkippedFrames > 0) {
            mSkippedFrames--;
            fuTex = textureId;
        }

        // A non-positive texture id from the renderer falls back to the camera texture.
        return fuTex > 0 ? fuTex : textureId;
    }

    @Override
    public int onScaledIdBack(int textureId, int textureWidth, int textureHeight, float[] matrix) {
        // The scaled texture is returned unchanged.
        return textureId;
    }

    @Override
    public void onTextureDestroyed() {
        // The renderer is null-checked before the surface is torn down.
        FURenderer fuRenderer = FaceUnityManager.getInstance().getFURenderer();
        if (fuRenderer != null) {
            fuRenderer.onSurfaceDestroyed();
        }
        // Makes the next beauty frame run onSurfaceCreated again.
        mIsFirstFrame = true;
    }
}
