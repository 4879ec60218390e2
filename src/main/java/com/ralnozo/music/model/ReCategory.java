package com.ralnozo.music.model;

/**
 * A category that groups the tags of one kind.
 */
public class ReCategory extends BaseObject {
    public String categoryId;
    public String categoryName;
}
