// Stand-in for Aliyun's short-video UI module (not served by any registry): storage locations.
package com.aliyun.svideo.base;

import android.content.Context;

import java.io.File;

public class Constants {

    public static class SDCardConstants {

        /**
         * The recorder's directory under the app's files dir, created if missing, ending in a
         * separator so that a file name can be appended.
         */
        public static String getDir(Context context) {
            File dir = new File(context.getFilesDir(), "svideo");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir.getAbsolutePath() + File.separator;
        }
    }
}
