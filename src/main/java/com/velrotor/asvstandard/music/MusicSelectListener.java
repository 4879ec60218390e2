package com.velrotor.asvstandard.music;

import com.aliyun.svideo.base.http.MusicFileBean;

/**
 * Receives the music file chosen by the user and the start time of the clip within it.
 */
public interface MusicSelectListener {
   void onMusicSelect(MusicFileBean music, long startTime);
}
