// Stand-in for Aliyun's short-video SDK (not served by any registry): flash modes.
package com.aliyun.svideosdk.common.struct.recorder;

public enum FlashType {
    ON,
    OFF,
    AUTO,
    TORCH
}
