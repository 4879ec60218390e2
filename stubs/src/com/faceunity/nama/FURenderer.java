// Stand-in for FaceUnity's Nama beauty renderer SDK (not served by any registry): the renderer draws no frames; it keeps the camera
// settings, modules and whether its drawing surface is set up in public fields.
package com.faceunity.nama;

import android.content.Context;

import com.faceunity.nama.module.IMakeupModule;
import com.faceunity.nama.module.IStickerModule;
import com.faceunity.nama.module.StickerModule;

public class FURenderer {
    public int mCameraFacing;
    public int mInputImageOrientation;
    public StickerModule mStickerModule;
    public boolean mSurfaceCreated;

    private FURenderer(int cameraFacing, int inputImageOrientation) {
        mCameraFacing = cameraFacing;
        mInputImageOrientation = inputImageOrientation;
        mStickerModule = new StickerModule();
    }

    /**
     * Does nothing in this stub; the SDK's setup initializes the Nama library before any renderer
     * is built.
     */
    public static void setup(Context context) {
    }

    public IStickerModule getStickerModule() {
        return mStickerModule;
    }

    public void createStickerModule() {
        if (mStickerModule == null) {
            mStickerModule = new StickerModule();
        }
    }

    public void destroyStickerModule() {
        mStickerModule = null;
    }

    // The plugin never creates a makeup module.
    public IMakeupModule getMakeupModule() {
        return null;
    }

    public void onCameraChanged(int cameraFacing, int inputImageOrientation) {
        mCameraFacing = cameraFacing;
        mInputImageOrientation = inputImageOrientation;
    }

    public void onSurfaceCreated() {
        mSurfaceCreated = true;
    }

    /**
     * Returns the input texture id unchanged, whereas the SDK returns the id of a texture with its
     * effects drawn.
     */
    public int onDrawFrameSingleInput(int texId, int texWidth, int texHeight) {
        return texId;
    }

    public void onSurfaceDestroyed() {
        mSurfaceCreated = false;
    }

    public static class Builder {
        private int mCameraFacing;
        private int mInputImageOrientation;

        public Builder(Context context) {
        }

        public Builder setInputTextureType(int inputTextureType) {
            return this;
        }

        public Builder setCameraFacing(int cameraFacing) {
            mCameraFacing = cameraFacing;
            return this;
        }

        public Builder setInputImageOrientation(int inputImageOrientation) {
            mInputImageOrientation = inputImageOrientation;
            return this;
        }

        public Builder setRunBenchmark(boolean runBenchmark) {
            return this;
        }

        public FURenderer build() {
            return new FURenderer(mCameraFacing, mInputImageOrientation);
        }
    }
}
