// Stand-in for FaceUnity's Nama beauty renderer SDK (not served by any registry): the beauty menu view, keeping the renderer it controls.
package com.faceunity.nama.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.faceunity.nama.FURenderer;

public class FaceUnityView extends FrameLayout {
    public FURenderer mModuleManager;

    public FaceUnityView(Context context) {
        super(context);
    }

    public void setModuleManager(FURenderer moduleManager) {
        mModuleManager = moduleManager;
    }
}
