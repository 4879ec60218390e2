/*
 * One page of albums, with the total the server reported.
 */
package com.ralnozo.music.model;

import java.util.List;

public class AlbumList extends BaseObject {
    public List<Album> list;
    public int total;
}
