package com.ralnozo.music.model;

/**
 * A tag with a page of its tracks and their total.
 */
public class TagDetail extends MusicList {
    public String tagId;
    public String tagName;
}
