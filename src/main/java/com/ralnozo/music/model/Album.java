/*
 * An album as parsed from the server, with its artist and cover.
 */
package com.ralnozo.music.model;

public class Album extends BaseObject {
    public String albumId;
    public String albumName;
    public String artistId;
    public String singerName;
    public int type;
    public String imgUrl;
}
