package com.ralnozo.music.model;

public class Banner extends BaseObject {
    public String bannerId;
    public String title;
    public int type;
    public String imgUrl;
    /** The album, tag or track the banner opens. */
    public String targetId;
}
