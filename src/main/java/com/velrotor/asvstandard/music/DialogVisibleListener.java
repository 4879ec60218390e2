package com.velrotor.asvstandard.music;

/**
 * 对话框是否显示的监听器
 */
public interface DialogVisibleListener {

    /**
     * 显示
     */
    void onDialogShow();

    /**
     * 隐藏
     */
    void onDialogDismiss();
}
