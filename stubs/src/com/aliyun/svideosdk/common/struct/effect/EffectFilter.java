// Stand-in for Aliyun's short-video SDK (not served by any registry): a filter given by its resource path (null removes it).
package com.aliyun.svideosdk.common.struct.effect;

public class EffectFilter {

    public final String mPath;

    public EffectFilter(String path) {
        mPath = path;
    }
}
