// Stand-in for the uni-app (DCloud) host SDK (not served by any registry): the callback handed to module methods.
package io.dcloud.feature.uniapp.bridge;

import com.taobao.weex.bridge.JSCallback;

public interface UniJSCallback extends JSCallback {
}
