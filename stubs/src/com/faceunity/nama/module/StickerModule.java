// Stand-in for FaceUnity's Nama beauty renderer SDK (not served by any registry): the sticker module, which keeps the sticker last selected.
package com.faceunity.nama.module;

import com.faceunity.nama.entity.Sticker;

public class StickerModule implements IStickerModule {
    public Sticker mSticker;

    @Override
    public void selectSticker(Sticker sticker) {
        mSticker = sticker;
    }
}
