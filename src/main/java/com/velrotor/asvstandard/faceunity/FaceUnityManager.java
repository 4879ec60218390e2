/*
 * Keeps one lazily created beauty renderer, its sticker module and an overlay menu for the whole
 * process. On first use, init builds the renderer from the given context for front-camera texture
 * input. It also builds the overlay when it is passed an Activity, and on every call it binds the
 * menu view to the renderer. Later calls to show the menu, switch camera or change sticker act on
 * that shared state and do nothing until init has run.
 */
package com.velrotor.asvstandard.faceunity;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.faceunity.nama.FURenderer;
import com.faceunity.nama.entity.Sticker;
import com.faceunity.nama.module.IStickerModule;
import com.faceunity.nama.ui.FaceUnityView;
import com.faceunity.nama.utils.CameraUtils;

/**
 * Process-wide holder for the beauty renderer and its overlay menu, which stays attached to the
 * latest Activity passed to init.
 */
public class FaceUnityManager {

    private static FaceUnityManager instance;

    private FURenderer mFURenderer = null;
    private FrameLayout mContainer = null;
    private FaceUnityView mFaceUnityView = null;
    private IStickerModule mStickerModule;

    private FaceUnityManager(){
    }

    /**
     * The instance is created on first call, with a second null check inside the class lock so two
     * threads entering together create only one.
     */
    public static FaceUnityManager getInstance(){
        if (instance == null) {
            synchronized (FaceUnityManager.class){
                if (instance == null) {
                    instance = new FaceUnityManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context){
        // The overlay is built only for an Activity context, and again when a new Activity (for
        // example a recreated one) is passed. Later init calls with the same Activity reuse it.
        if ((mContainer == null || mContainer.getContext() != context) && context instanceof Activity){
            Activity activity = (Activity) context;
            mContainer = new FrameLayout(context);
            mContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // The Activity's content view must already be set, because the overlay is added to the
            // first child of the content frame.
            getRootView(activity).addView(mContainer);
            // A tap on the full-screen container hides the whole overlay, which is how the menu is
            // dismissed.
            mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContainer.setVisibility(View.GONE);
                }
            });

            mFaceUnityView = new FaceUnityView(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            mFaceUnityView.setLayoutParams(params);
            mContainer.addView(mFaceUnityView);

            mContainer.setVisibility(View.GONE);
        }
        // The renderer is built only once, with the first context passed in; later init calls with
        // another Activity reuse it and only rebind it to the new menu view.
        if (mFURenderer == null) {
            mFURenderer = new FURenderer.Builder(context).setInputTextureType(1).setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT).setInputImageOrientation(CameraUtils.getCameraOrientation(Camera.CameraInfo.CAMERA_FACING_FRONT)).setRunBenchmark(true).build();
            mStickerModule = mFURenderer.getStickerModule();
        }
        // This runs on every call, so a menu view rebuilt for a new Activity is bound to the
        // existing renderer.
        if (mFaceUnityView != null) {
            mFaceUnityView.setModuleManager(mFURenderer);
        }
    }

    /**
     * The cached module reference is refreshed here; after destroyStickerModule the old reference
     * stays in the field until this method is called.
     */
    public void createStickerModule(){
        if (mFURenderer != null) {
            mFURenderer.createStickerModule();
            mStickerModule = mFURenderer.getStickerModule();
        }
    }

    public void destroyStickerModule(){
        if (mFURenderer != null) {
            mFURenderer.destroyStickerModule();
        }
    }

    /**
     * Does nothing until a sticker module has been obtained from the renderer.
     */
    public void selectSticker(String stickerPath){
        if (mStickerModule != null) {
            Sticker sticker = new Sticker(0, stickerPath, "");
            mStickerModule.selectSticker(sticker);
        }
    }

    public FURenderer getFURenderer(){
        return mFURenderer;
    }

    public void showBeautyMenuView(boolean isShow){
        if (mContainer != null) {
            mContainer.setVisibility(isShow? View.VISIBLE:View.GONE);
        }
    }

    /**
     * The renderer is told both the new facing and that camera's sensor orientation, and the
     * makeup module, when present, gets the same facing value.
     */
    public void switchCamera(int cameraFacing){
        if (mFURenderer != null) {
            mFURenderer.onCameraChanged(cameraFacing, CameraUtils.getCameraOrientation(cameraFacing));
            if (mFURenderer.getMakeupModule() != null) {
                mFURenderer.getMakeupModule().setIsMakeupFlipPoints(cameraFacing);
            }
        }
    }

    private ViewGroup getRootView(Activity context) {
        return (ViewGroup) ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }
}
