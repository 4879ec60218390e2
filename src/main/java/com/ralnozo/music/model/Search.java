package com.ralnozo.music.model;

/**
 * A page of search results (tracks) and their total.
 */
public class Search extends MusicList {
}
