/*
 * An artist as parsed from the server, with category, area and picture.
 */
package com.ralnozo.music.model;

public class Artist extends BaseObject {
    public String artistId;
    public String artistName;
    public String category;
    public String area;
    public String imgUrl;
}
