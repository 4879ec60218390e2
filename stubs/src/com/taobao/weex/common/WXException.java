// Stand-in for the Weex engine SDK used by the uni-app host (not served by any registry): thrown when a module or component cannot be registered.
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
