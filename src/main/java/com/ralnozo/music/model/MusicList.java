package com.ralnozo.music.model;

import java.util.List;

/**
 * A page of tracks and the total number of tracks that matched.
 */
public class MusicList extends BaseObject {
    public List<Music> list;
    public int total;
}
