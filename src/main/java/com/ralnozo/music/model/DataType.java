/*
 * Kinds of catalog data, each with a string code; StreamPlayerLog sends that code as a play log's
 * sourceType.
 */
package com.ralnozo.music.model;

import com.ralnozo.music.DontObfuscateInterface;

public enum DataType implements DontObfuscateInterface{

	ResultNum("1000"),
	
	/**
	 * 资源
	 */
	Resource("1"),
	/**
	 * 专辑
	 */
	Album("2"),
	/**
	 * 音乐
	 */
	Music("3"),
	
	/**
	 * 歌手
	 */
	Artist("4"),
	
	/**
	 * 搜索
	 */
	Search("5"),
	
	/**
	 * 其他类型
	 */
	Others("6");

	String value;

	DataType(String s){
		value = s;
	}
	
	
	public String getValue() {
		return value;
	}
}
