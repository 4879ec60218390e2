// Stand-in for the Weex engine SDK used by the uni-app host (not served by any registry): a JS function handed to native code.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
