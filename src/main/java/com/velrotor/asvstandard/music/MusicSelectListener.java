package com.velrotor.asvstandard.music;

import com.aliyun.svideo.base.http.MusicFileBean;

/**
 * Receives the music file chosen by the user, together with the with value supplied by the caller.
 */
public interface MusicSelectListener {
   void onMusicSelect(MusicFileBean music, long with);
}
