/*
 * One page of banners, with the total the server reported.
 */
package com.ralnozo.music.model;

import java.util.List;

public class BannerList extends BaseObject {
    public List<Banner> list;
    public int total;
}
