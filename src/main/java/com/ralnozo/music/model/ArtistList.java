/*
 * One page of artists, with the total the server reported.
 */
package com.ralnozo.music.model;

import java.util.List;

public class ArtistList extends BaseObject {
    public List<Artist> list;
    public int total;
}
