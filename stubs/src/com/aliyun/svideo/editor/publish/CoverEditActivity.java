// Stand-in for Aliyun's short-video UI module (not served by any registry): the cover edit screen (no UI here).
package com.aliyun.svideo.editor.publish;

import android.app.Activity;
import android.os.Bundle;

public class CoverEditActivity extends Activity {

    public String mVideoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key's spelling is the one the plugin sends.
        mVideoPath = getIntent().getStringExtra("vidseo_path");
    }
}
