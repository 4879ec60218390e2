// Stand-in for FaceUnity's Nama beauty renderer SDK (not served by any registry): camera helpers.
package com.faceunity.nama.utils;

import android.hardware.Camera;

public class CameraUtils {
    /**
     * Returns the orientation of the first camera with the given facing, or 0 when none has it.
     */
    public static int getCameraOrientation(int cameraFacing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacing) {
                return info.orientation;
            }
        }
        return 0;
    }
}
