/*
 * Generic callback that hands a finished request's BaseObject-typed result to the caller.
 */
package com.ralnozo.music.interfaces;

import com.ralnozo.music.DontObfuscateInterface;
import com.ralnozo.music.model.BaseObject;

public interface RequestCallBack<T extends BaseObject> extends DontObfuscateInterface{
	void onComplete(T obj);
}
