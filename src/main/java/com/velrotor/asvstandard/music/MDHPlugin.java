/*
 * Registers the music module classes with the Weex engine under the names that JavaScript uses to
 * load them.
 */
package com.velrotor.asvstandard.music;

import android.content.Context;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

/**
 * 音乐SDK插件
 */
public class MDHPlugin {
    public static void initPlugin(Context context) {
        // All the registrations share one try block, so a WXException stops the remaining modules
        // from being registered, and the exception is only printed.
        try {
            WXSDKEngine.registerModule("ASV-MDH", MDHModule.class);
            WXSDKEngine.registerModule("MDH-Album", MDHAlbumModule.class);
            WXSDKEngine.registerModule("MDH-Artist", MDHArtistModule.class);
            WXSDKEngine.registerModule("MDH-Music", MDHMusicModule.class);
            WXSDKEngine.registerModule("MDH-Resource", MDHResourceModule.class);
            WXSDKEngine.registerModule("MDH-Search", MDHSearchModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }
}
