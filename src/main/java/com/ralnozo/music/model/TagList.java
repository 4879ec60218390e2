/*
 * One page of tags of any kind, with the total the server reported.
 */
package com.ralnozo.music.model;

import java.util.List;

public class TagList extends BaseObject {
    public List<Tag> list;
    public int total;
}
