package com.ralnozo.music.interfaces;

import com.ralnozo.music.DontObfuscateInterface;
import com.ralnozo.music.model.Music;

/**
 * 对StreamPlayer进行扩展
 */
public interface StreamPlayerListener extends DontObfuscateInterface{
	/**
	 * 播放开始
	 * 
	 * @param music
	 */
	void OnStart(Music music, String refId);

	/**
	 * 播放完成
	 */
	void OnComplete(Music music);

	/**
	 * 播放暂停
	 * 
	 * @param music
	 */
	void OnPause(Music music);

	/**
	 * 播放继续
	 * 
	 * @param music
	 */
	void OnRestart(Music music);

	/**
	 * 播放停止
	 * 
	 * @param music
	 */
	void OnStop(Music music);
	
}
