// Stand-in for Aliyun's short-video SDK (not served by any registry): hooks into the recorder's render of each camera frame.
package com.aliyun.svideosdk.common.callback.recorder;

public interface OnTextureIdCallBack {

    int onTextureIdBack(int textureId, int width, int height, float[] matrix);

    int onScaledIdBack(int textureId, int width, int height, float[] matrix);

    void onTextureDestroyed();
}
