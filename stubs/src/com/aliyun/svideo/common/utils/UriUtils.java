// Stand-in for Aliyun's short-video UI module (not served by any registry): copies of recorded files into the media store.
package com.aliyun.svideo.common.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UriUtils {

    public static void saveVideoToMediaStore(Context context, String path) {
        save(context, path, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4");
    }

    public static void saveImgToMediaStore(Context context, String path) {
        save(context, path, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
    }

    private static void save(Context context, String path, Uri collection, String mimeType) {
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(collection, values);
        if (uri == null) {
            return;
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
            if (out != null) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
