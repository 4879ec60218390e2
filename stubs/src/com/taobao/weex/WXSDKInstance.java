// Stand-in for the Weex engine SDK used by the uni-app host (not served by any registry): one page instance, holding the context its modules and components run in.
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    private final Context mContext;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
