package com.ralnozo.music.model;

/**
 * A tag of one kind: music, radio, rank or short music.
 */
public class Tag extends BaseObject {
    public String tagId;
    public String tagName;
    public String kind;
    public String category;
    public int type;
    public int areaId;
}
