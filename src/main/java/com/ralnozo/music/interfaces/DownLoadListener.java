/*
 * Callbacks for one music download: percent progress, completion with a path, an error, a pause or
 * a cancel.
 */
package com.ralnozo.music.interfaces;

import com.ralnozo.music.DontObfuscateInterface;
import com.ralnozo.music.model.Music;

public interface DownLoadListener extends DontObfuscateInterface {
	void OnProgress(Music music, int percent);

	void OnComplete(Music music, String path);

	void OnError(Music music, Exception e);

	void OnPause(Music music);

	void OnCancel(Music music);
}
