// Stand-in for the uni-app (DCloud) host SDK (not served by any registry): base of the WeChat callback activity; a plain Activity here.
package io.dcloud.share.mm;

import android.app.Activity;

public class AbsWXCallbackActivity extends Activity {
}
