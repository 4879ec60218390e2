// Stand-in for Aliyun's short-video SDK (not served by any registry): the recorded parts and the duration limits (milliseconds).
package com.aliyun.svideosdk.recorder;

import java.util.List;

public interface AliyunIClipManager {

    void setMaxDuration(int maxDuration);

    int getMaxDuration();

    void setMinDuration(int minDuration);

    int getDuration();

    int getPartCount();

    void deletePart();

    void deletePart(int index);

    void deleteAllPart();

    List<String> getVideoPathList();
}
