package com.ralnozo.music.interfaces;

import com.ralnozo.music.DontObfuscateInterface;
import com.ralnozo.music.model.Music;

/**
 * Callbacks for a download; every event carries the Music it concerns.
 */
public interface DownLoadListener extends DontObfuscateInterface {
	void OnProgress(Music tsid, int percent);

	void OnComplete(Music tsid, String path);

	void OnError(Music tsid, Exception e);

	void OnPause(Music tsid);

	void OnCancel(Music tsid);
}
