// Stand-in for FaceUnity's Nama beauty renderer SDK (not served by any registry): the sticker effect module.
package com.faceunity.nama.module;

import com.faceunity.nama.entity.Sticker;

public interface IStickerModule {
    void selectSticker(Sticker sticker);
}
