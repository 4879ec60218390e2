/*
 * Single callback fired once DMH interface authentication has finished.
 */
package com.ralnozo.music.interfaces;

import com.ralnozo.music.DontObfuscateInterface;

public interface OnDMHInfoListener extends DontObfuscateInterface {

	/**
	 * DMH 接口权限认证完成事件
	 */
	public void onDMHAuthDoneHappen();

}
