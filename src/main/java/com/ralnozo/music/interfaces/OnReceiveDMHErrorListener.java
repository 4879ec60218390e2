/*
 * Abstract callback taking a failed operation's name and error text, plus a public errorTag.
 */
package com.ralnozo.music.interfaces;

import com.ralnozo.music.DontObfuscateInterface;

public abstract class OnReceiveDMHErrorListener implements DontObfuscateInterface {
    public String errorTag="";

    public abstract void onOperationErrorHappen(final String operation, final String errorInfo);
}
