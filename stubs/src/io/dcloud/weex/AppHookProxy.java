// Stand-in for the uni-app (DCloud) host SDK (not served by any registry): the app-start hook a plugin names as its hooksClass.
package io.dcloud.weex;

import android.app.Application;

public interface AppHookProxy {
    void onCreate(Application application);
}
