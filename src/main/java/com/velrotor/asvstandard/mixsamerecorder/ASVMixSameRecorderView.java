/*
 * Hosts an Android duet ("mix") recording view: a full-screen camera surface and a smaller overlay
 * surface that plays the video being recorded alongside. The constructor creates the recorder with
 * default camera and encoder settings and starts FaceUnity. initRecordConfig then applies the
 * JSON-driven mix layout, quality and GOP, and binds both surfaces to the recorder. Each camera
 * frame passes through onTextureIdBack, which can swap in a beauty-filtered texture. Pinch
 * gestures drive the recorder zoom. Detaching from the window stops and releases the recorder, and
 * the view cannot record again after that.
 */
package com.velrotor.asvstandard.mixsamerecorder;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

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

public class ASVMixSameRecorderView extends FrameLayout implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener, OnTextureIdCallBack {


    private AliyunIMixRecorder mRecorder = null;
    private CameraType mCameraType = CameraType.FRONT;

    private SurfaceView mRecordSurfaceView = null;
    private SurfaceView mPlayerSurfaceView = null;

    private OrientationDetector mOrientationDetector = null;
    private ScaleGestureDetector scaleGestureDetector = null;


    //缩放比例数值
    private float mScaleFactor;
    //上一次缩放比例数值
    private float mLastScaleFactor;

    private boolean mBeautyEnable = true;
    private boolean mIsFirstFrame = true;
    /**
     * Counts down the first frames whose filtered texture is discarded; it starts at 5 and only
     * onTextureIdBack decrements it.
     */
    private int mSkippedFrames = 5;


    public JSCallback mRecordCallback = null;


    public AliyunIMixRecorder getRecorder() {
        return mRecorder;
    }


    public ASVMixSameRecorderView(Context context) {
        this(context, null);
    }

    public ASVMixSameRecorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both surfaces are added before the recorder is created, and the recorder receives them later
     * through setDisplayView. The player overlay starts at 135x240 dp with a 150 dp top margin
     * until setMixMediaInfo replaces its layout. FaceUnity is initialised before the texture
     * callback is registered, so the renderer exists when the first frame arrives.
     */
    public ASVMixSameRecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mOrientationDetector = new OrientationDetector(context);
        mOrientationDetector.enable();

        scaleGestureDetector = new ScaleGestureDetector(context, this);
        setOnTouchListener(this);

        mRecordSurfaceView = new SurfaceView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mRecordSurfaceView.setLayoutParams(params);
        addView(mRecordSurfaceView);

        mPlayerSurfaceView =new SurfaceView(context);
        LayoutParams playerParams = new LayoutParams(dp2px(135), dp2px(240));
        playerParams.topMargin = dp2px(150);
        mPlayerSurfaceView.setLayoutParams(playerParams);
        addView(mPlayerSurfaceView);

        mRecorder = AliyunMixRecorderCreator.createAlivcMixRecorderInstance(context);
        mRecorder.setCamera(mCameraType);
        mRecorder.setExposureCompensationRatio(0.5f);
        mRecorder.setBeautyStatus(true);
        mRecorder.setBeautyLevel(80);
        mRecorder.setGop(250);
        mRecorder.setVideoQuality(VideoQuality.HD);
        mRecorder.setFocusMode(0);

        //初始化faceunity
        FaceUnityManager.getInstance().init(getContext());
        mRecorder.setOnTextureIdCallback(this);
    }

    /**
     * Does nothing when recordConfig is null, and in that case the surfaces are never bound to the
     * recorder. The mix info is applied only when both "displayParam" and "mediaInfo" are present,
     * and always before setDisplayView. Missing "videoQuality" defaults to 1 and missing "gop" to
     * 250.
     */
    public void initRecordConfig(JSONObject recordConfig) {

        if(recordConfig != null) {
            if(recordConfig.containsKey("displayParam") && recordConfig.containsKey("mediaInfo")) {
                JSONObject displayParam = recordConfig.getJSONObject("displayParam");
                JSONObject mediaInfo = recordConfig.getJSONObject("mediaInfo");
                setMixMediaInfo(displayParam, mediaInfo);
            }


            int videoQualityValue = JsonUtil.getIntValue(recordConfig, "videoQuality", 1);
            VideoQuality videoQuality = ASVConverter.convertToVideoQuality(videoQualityValue);
            mRecorder.setVideoQuality(videoQuality);

            int gop = JsonUtil.getIntValue(recordConfig, "gop", 250);
            mRecorder.setGop(gop);
            mRecorder.setDisplayView(mRecordSurfaceView, mPlayerSurfaceView);
        }

    }

    /**
     * Width, height and margins are read as dp and converted to pixels, while "layoutGravity" is
     * used as a raw Gravity int. The overlay layout changes only when "width" and "height" are
     * both present.
     */
    public void setMixMediaInfo(JSONObject displayParam, JSONObject mediaInfo) {
        if(displayParam != null && mediaInfo != null) {
            if(displayParam.containsKey("mixDisplayParam")) {
                JSONObject mixDisplayParam = displayParam.getJSONObject("mixDisplayParam");
                if(mixDisplayParam.containsKey("width") && mixDisplayParam.containsKey("height")) {
                    int width = dp2px(mixDisplayParam.getIntValue("width"));
                    int height = dp2px(mixDisplayParam.getIntValue("height"));
                    LayoutParams params = new LayoutParams(width, height);
                    if(mixDisplayParam.containsKey("layoutGravity")) {
                        params.gravity = mixDisplayParam.getIntValue("layoutGravity");
                    }
                    if(mixDisplayParam.containsKey("marginLeft")) {
                        params.leftMargin = dp2px(mixDisplayParam.getFloatValue("marginLeft"));
                    }
                    if(mixDisplayParam.containsKey("marginTop")) {
                        params.topMargin = dp2px(mixDisplayParam.getFloatValue("marginTop"));
                    }
                    if(mixDisplayParam.containsKey("marginRight")) {
                        params.rightMargin = dp2px(mixDisplayParam.getFloatValue("marginRight"));
                    }
                    if(mixDisplayParam.containsKey("marginBottom")) {
                        params.bottomMargin = dp2px(mixDisplayParam.getFloatValue("marginBottom"));
                    }
                    mPlayerSurfaceView.setLayoutParams(params);
                }
            }
            // The camera track fills the whole output frame, centered at (0.5, 0.5) with width and
            // height ratios of 1, and is scaled to fit.
            AliyunMixRecorderDisplayParam recordDisplayParam=new AliyunMixRecorderDisplayParam.Builder()
                    .displayMode(VideoDisplayMode.SCALE)
                    .layoutParam(new AliyunMixTrackLayoutParam.Builder()
                    .centerX(0.5f)
                    .centerY(0.5f)
                    .widthRatio(1)
                    .heightRatio(1).build())
                    .build();
            AliyunMixMediaInfoParam.Builder builder = new AliyunMixMediaInfoParam.Builder();
            String videoPath = displayParam.getString("mixVideoFilePath");
            builder.streamStartTimeMills(0).streamEndTimeMills(0).mixVideoFilePath(videoPath).recordDisplayParam(recordDisplayParam);



            int videoCodec = JsonUtil.getIntValue(mediaInfo, "videoCodec", 0);
            // The output size is fixed at 540x960 with CRF 35 whatever the config says; only the
            // codec comes from "mediaInfo" (default 0).
            MediaInfo mainVideoInfo = new MediaInfo();
            mainVideoInfo.setVideoWidth(540);
            mainVideoInfo.setVideoHeight(960);
            mainVideoInfo.setVideoCodec(VideoCodecs.getInstanceByValue(videoCodec));
            mainVideoInfo.setCrf(35);
            mRecorder.setMixMediaInfo(builder.build(), mainVideoInfo);

            //按合拍视频时长设置录制时长
            MediaMetadataRetriever mr = new MediaMetadataRetriever();

            try {
                //数据源进行初始化
                mr.setDataSource(displayParam.getString("mixVideoFilePath"));
                //获取元数据
                int recordTime = Integer.parseInt(mr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                // Setting the same value as both maximum and minimum forces the recording to match
                // the mixed video's length in milliseconds. If the path is missing or the duration
                // metadata is null, the parse throws, the error is caught and printed, and the
                // durations are left unchanged.
                mRecorder.getClipManager().setMaxDuration(recordTime);
                mRecorder.getClipManager().setMinDuration(recordTime);
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                // release() is wrapped in its own try because it declares IOException.
                try {
                    mr.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public JSCallback getRecordCallback() {
        return mRecordCallback;
    }

    public void setRecordCallback(JSCallback recordCallback) {
        this.mRecordCallback = recordCallback;
    }

    public void setBeautyEnable(boolean beautyEnable) {
        this.mBeautyEnable = beautyEnable;
    }

    public int switchCamera() {
        // The local type is flipped before the recorder switches, so FaceUnity gets the new
        // camera's facing.
        mCameraType = (mCameraType == CameraType.BACK ? CameraType.FRONT : CameraType.BACK);
        int ret = mRecorder.switchCamera();
        FaceUnityManager.getInstance().switchCamera(mCameraType == CameraType.BACK ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);

        return ret;
    }

    /**
     * The file name is the current epoch milliseconds plus ".mp4" in the SDK's directory. Rotation
     * is sampled once here, so turning the device mid-recording does not change it.
     */
    public void startRecording() {
        String videoPath = Constants.SDCardConstants.getDir(getContext()) + System.currentTimeMillis() + ".mp4";
        mRecorder.setOutputPath(videoPath);

        int rotation = getPictureRotation(mCameraType);
        mRecorder.setRotation(rotation);
        mRecorder.startRecording();

    }
    /**
     * Maps device orientation in degrees to an encoder rotation: [45,135) gives 180, [135,225)
     * gives 270, [225,315) gives 0, and anything else gives 90. A front-facing camera mirrors
     * every non-zero result, so orientation 180 yields 270 and then 90. type.getType() is used as
     * the camera index, and the mirroring applies only when the device reports more cameras than
     * that index.
     */
    public int getPictureRotation(CameraType type) {

        int orientation = mOrientationDetector.getOrientation();
        int rotation;
        if (orientation >= 45 && orientation < 135) {
            rotation = 180;
        } else {
            rotation = 90;
        }

        if (orientation >= 135 && orientation < 225) {
            rotation = 270;
        }

        if (orientation >= 225 && orientation < 315) {
            rotation = 0;
        }

        if (Camera.getNumberOfCameras() > type.getType()) {
            Camera.CameraInfo info =
                    new Camera.CameraInfo();
            Camera.getCameraInfo(type.getType(), info);
            // 前置摄像头，角度取反
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                if (rotation != 0) {
                    rotation = 360 - rotation;
                }
            }
        }
        Log.d("MyOrientationDetector", "generated rotation ..." + rotation);
        return rotation;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The recorder is nulled after release and the constructor is the only place that creates
        // one, so every method that uses mRecorder fails after detachment.
        mOrientationDetector.disable();
        if (null != mRecorder) {
            mRecorder.stopPreview();
            mRecorder.release();
            mRecorder =null;

        }

        if(null != mRecordSurfaceView) {
            removeView(mRecordSurfaceView);
            mRecordSurfaceView = null;
        }

        if(null != mPlayerSurfaceView) {
            removeView(mPlayerSurfaceView);
            mPlayerSurfaceView = null;
        }
    }

    /**
     * Rounds to the nearest pixel; at density 1.5, 135 dp gives 202.5 + 0.5 = 203 px.
     */
    private int dp2px(float value) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }


    // 宽度 0: 360, 1: 480, 2: 540, 3: 720; 比例 0: 3:4, 2: 9:16, 其他为 1:1
    private int[] getResolution(int resolutionType, int ratioType) {
        // An unknown resolutionType leaves width at 0, so the result is {0, 0}. Any ratioType
        // other than 0 or 2 keeps the result square. For example, types (2, 2) give 540 and
        // 540*16/9 = 960, so the result is {540, 960}.
        int width = 0;
        switch (resolutionType) {
            case 0:
                width = 360;
                break;
            case 1:
                width = 480;
                break;
            case 2:
                width = 540;
                break;
            case 3:
                width = 720;
                break;
        }

        int height = width;
        switch (ratioType) {
            case 0:
                height = width * 4 / 3; // 3:4
                break;
            case 1:
                height = width; // 1:1
                break;
            case 2:
                height = width * 16 / 9; // 9:16
                break;
        }
        int[] resolution = new int[2];
        resolution[0] = width;
        resolution[1] = height;
        return resolution;
    }



    // 单个触点的移动信息(可能有多个触点移动)
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only events with two or more pointers reach the detector, and returning true consumes
        // every touch on this view, including single taps.
        if(v.equals(this)) {
            if (event.getPointerCount() >= 2) {
                scaleGestureDetector.onTouchEvent(event); // 双指缩放融入手势框架范围
            }
        }
        return true;

    }


    // 对两个触点的缩放手势管理
    @Override
    public boolean onScale(ScaleGestureDetector detector) {

        //获取缩放因子
        float scaleChange = detector.getScaleFactor() - this.mLastScaleFactor;

        this.mScaleFactor += scaleChange;
        this.mLastScaleFactor = detector.getScaleFactor();


        // Zoom starts at 0 (the field default) and is clamped to [0, 1] before it reaches the
        // recorder.
        if (this.mScaleFactor < 0)
            this.mScaleFactor = 0;
        if (this.mScaleFactor > 1)
            this.mScaleFactor = 1.0f;

        mRecorder.setZoom(this.mScaleFactor);
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        //获取缩放因子
        this.mLastScaleFactor = detector.getScaleFactor();

        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    @Override
    public int onTextureIdBack(int textureId, int textureWidth, int textureHeight, float[] matrix) {
        if (!mBeautyEnable) {
            return textureId;
        }

        FURenderer fuRenderer = FaceUnityManager.getInstance().getFURenderer();
        // onSurfaceCreated runs inside the first texture callback after each new texture, so it
        // runs on the same thread that later draws frames.
        if (mIsFirstFrame) {
            mIsFirstFrame = false;
            fuRenderer.onSurfaceCreated();
        }

        // The frame is still rendered during the skipped frames, so the renderer warms up, but its
        // output is replaced by the camera texture. A non-positive result is treated as a failure
        // and also falls back to the camera texture.
        int fuTex = fuRenderer.onDrawFrameSingleInput(textureId, textureWidth, textureHeight);
        // 前几帧不使用美颜后的纹理
        if (mSkippedFrames > 0) {
            mSkippedFrames--;
            fuTex = textureId;
        }
        if (fuTex > 0) {
            return fuTex;
        }
        return textureId;
    }

    @Override
    public int onScaledIdBack(int textureId, int textureWidth, int textureHeight, float[] matrix) {
        return textureId;
    }

    @Override
    public void onTextureDestroyed() {
        FURenderer fuRenderer = FaceUnityManager.getInstance().getFURenderer();
        if (fuRenderer != null) {
            fuRenderer.onSurfaceDestroyed();
        }
        mIsFirstFrame = true;
    }
}
