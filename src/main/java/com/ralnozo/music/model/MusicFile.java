package com.ralnozo.music.model;

/**
 * A playable link of a track.
 */
public class MusicFile extends BaseObject {
    public String url;
    public String rate;
    /** Milliseconds. */
    public int duration;
}
