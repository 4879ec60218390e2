// Stand-in for Aliyun's short-video SDK (not served by any registry): recording quality levels.
package com.aliyun.svideosdk.common.struct.common;

public enum VideoQuality {
    SSD,
    HD,
    SD,
    LD,
    PD,
    EPD
}
