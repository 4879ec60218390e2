// Stand-in for FaceUnity's Nama beauty renderer SDK (not served by any registry): one sticker item.
package com.faceunity.nama.entity;

public class Sticker {
    public final int mIconId;
    public final String mFilePath;
    public final String mDescription;

    public Sticker(int iconId, String filePath, String description) {
        mIconId = iconId;
        mFilePath = filePath;
        mDescription = description;
    }
}
