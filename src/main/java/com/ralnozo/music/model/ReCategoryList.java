/*
 * One page of tag categories, with the total the server reported.
 */
package com.ralnozo.music.model;

import java.util.List;

public class ReCategoryList extends BaseObject {
    public List<ReCategory> list;
    public int total;
}
