/*
 * Application hook that sets up the video-recording plugin when the app starts. onCreate registers
 * three Weex view components, then initialises the music plugin, beauty rendering, the short-video
 * SDK and its downloader. It ends with an authorization check whose result lands in the static
 * YamCheckManager.enable flag. ASVStandardModule reads that flag before it opens its crop or
 * cover-edit screens.
 */
package com.velrotor.asvstandard;

import android.app.Application;

import com.aliyun.common.httpfinal.QupaiHttpFinal;
import com.aliyun.svideo.base.http.EffectService;
import com.aliyun.svideo.downloader.DownloaderManager;
import com.aliyun.sys.AlivcSdkCore;
import com.faceunity.nama.FURenderer;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.velrotor.asvstandard.http.YamCheckManager;
import com.velrotor.asvstandard.mixrecorder.ASVMixRecorderComponent;
import com.velrotor.asvstandard.mixsamerecorder.ASVMixSameRecorderComponent;
import com.velrotor.asvstandard.music.MDHPlugin;
import com.velrotor.asvstandard.recorder.ASVRecorderComponent;

import io.dcloud.weex.AppHookProxy;

public class ASVStandardAppProxy implements AppHookProxy {
    /**
     * Read by ASVStandardModule.startCrop as the default filter list when the options carry no
     * filterList key.
     */
    public static String[] effectDirs;

    @Override
    public void onCreate(Application application) {
        // A failed component registration is only printed; the rest of the start-up still runs.
        try {
            WXSDKEngine.registerComponent("asv_recorder_view", ASVRecorderComponent.class);
            WXSDKEngine.registerComponent("asv_mixrecorder_view", ASVMixRecorderComponent.class);
            WXSDKEngine.registerComponent("asv_mixsamerecorder_view", ASVMixSameRecorderComponent.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
        // 初始化音乐插件
        MDHPlugin.initPlugin(application);

        // 初始化美颜渲染
        FURenderer.setup(application);

        // 阿里云短视频初始化
        QupaiHttpFinal.getInstance().initOkHttpFinal();
        AlivcSdkCore.register(application);
        AlivcSdkCore.setLogLevel(AlivcSdkCore.AlivcLogLevel.AlivcLogWarn);
        EffectService.setAppInfo(application.getResources().getString(R.string.app_name), application.getPackageName(), "1.0", 1L);
        DownloaderManager.getInstance().init(application);

        // 授权检查
        YamCheckManager.check(application, new YamCheckManager.OnResultListener() {
            @Override
            public void onResult(boolean enable, String message) {
                // Stores the check result for ASVStandardModule, whose crop and cover-edit calls
                // do nothing while it is false.
                YamCheckManager.enable = enable;
            }
        });
    }
}
