/*
 * The hot words arrive as plain strings, with the total the server reported.
 */
package com.ralnozo.music.model;

import java.util.List;

/**
 * Hot search words.
 */
public class SearchHotList extends BaseObject {
    public List<String> list;
    public int total;
}
