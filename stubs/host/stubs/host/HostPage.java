// Stand-in for the uni-app host program (not served by any registry): starts the plugin as the uni-app runtime
// does, opens a page on the Robolectric device, and makes the page's JS calls and what the host does for it.
package stubs.host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.velrotor.asvstandard.http.HttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.weex.AppHookProxy;
import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

public class HostPage {
    public final StubServer server;
    public final Activity activity;
    public final FrameLayout root;
    /** Each callback payload and return value, as printed: "NAME.METHOD -> json" or "NAME.METHOD = json". */
    public final List<String> output = new ArrayList<>();
    private final WXSDKInstance mInstance;
    private final Map<String, Object> mCreated = new LinkedHashMap<>();

    /** App start (the manifest's hooksClass, then its modules) against the loopback server; then a page with a back and a front camera. */
    public static HostPage open() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("music.server", server.url());
        HttpClient.getInstance().init(server.url());
        JSONObject android = JSON.parseObject(new String(Files.readAllBytes(new File("package.json").toPath()), StandardCharsets.UTF_8))
                .getJSONObject("_dp_nativeplugin").getJSONObject("android");
        AppHookProxy hook = (AppHookProxy) Class.forName(android.getString("hooksClass")).getDeclaredConstructor().newInstance();
        hook.onCreate(RuntimeEnvironment.getApplication());
        for (Object plugin : android.getJSONArray("plugins")) {
            JSONObject module = (JSONObject) plugin;
            WXSDKEngine.registerModule(module.getString("name"), Class.forName(module.getString("class")).asSubclass(UniModule.class));
        }
        // Whatever device runs the tests, the page always sees just these two cameras: id 0 facing
        // back with orientation 90, and id 1 facing front with orientation 270.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        return new HostPage(server);
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    private HostPage(StubServer server) throws InterruptedException {
        this.server = server;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        mInstance = new WXSDKInstance(activity);
        settle();
    }

    public void close() {
        server.stop();
    }

    /** One line of a calls file: NAME METHOD [JSON array of the arguments that are not callbacks]; then the page settles. */
    public void call(String line) throws Exception {
        String[] parts = line.split("\\s+", 3);
        JSONArray args = parts.length > 2 ? JSON.parseArray(parts[2]) : new JSONArray();
        if ("host".equals(parts[0])) {
            hostCall(parts[1], args);
        } else {
            jsCall(parts[0], parts[1], args);
        }
        settle();
    }

    private void jsCall(String name, String methodName, JSONArray args) throws Exception {
        Object target = target(name);
        Method method = null;
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(methodName) && (m.isAnnotationPresent(UniJSMethod.class) || m.isAnnotationPresent(JSMethod.class))) {
                method = m;
            }
        }
        if (method == null) {
            throw new IllegalArgumentException(name + " has no JS method " + methodName);
        }
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            if (JSCallback.class.isAssignableFrom(types[i])) {
                values[i] = printer(name + "." + methodName);
            } else {
                values[i] = TypeUtils.cast(next < args.size() ? args.get(next) : null, types[i], ParserConfig.getGlobalInstance());
                next++;
            }
        }
        Object returned = method.invoke(target, values);
        if (method.getReturnType() != void.class) {
            print(name + "." + methodName + " = " + JSON.toJSONString(returned));
        }
    }

    /** The module or component that the plugin registered under name, created on the page's first use of it. */
    public Object target(String name) throws Exception {
        Object target = mCreated.get(name);
        if (target == null) {
            Class<?> module = WXSDKEngine.getModule(name);
            Class<?> component = WXSDKEngine.getComponent(name);
            if (module != null) {
                UniModule uniModule = (UniModule) module.getDeclaredConstructor().newInstance();
                uniModule.mUniSDKInstance = mInstance;
                uniModule.mWXSDKInstance = mInstance;
                target = uniModule;
            } else if (component != null) {
                WXComponent<?> wxComponent = (WXComponent<?>) component.getConstructors()[0]
                        .newInstance(mInstance, null, new BasicComponentData(String.valueOf(mCreated.size()), name, "_root"));
                root.addView(wxComponent.getHostView());
                target = wxComponent;
            } else {
                throw new IllegalArgumentException("the plugin registered no module or component " + name);
            }
            mCreated.put(name, target);
        }
        return target;
    }

    private JSCallback printer(final String name) {
        // In Weex, a callback is released after one call to invoke, and only invokeAndKeepAlive
        // keeps it. This callback is never released: both methods print, so one callback may print
        // any number of lines.
        return new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                print(name + " -> " + JSON.toJSONString(data));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };
    }

    private void print(String line) {
        output.add(line);
        System.out.println(line);
    }

    /** What the host and device do for the page: host METHOD [arguments]. */
    private void hostCall(String what, JSONArray args) {
        switch (what) {
            case "activityResult": {
                Intent data = new Intent();
                JSONObject extras = args.size() > 2 ? args.getJSONObject(2) : new JSONObject();
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value instanceof Integer) {
                        data.putExtra(key, (Integer) value);
                    } else {
                        data.putExtra(key, String.valueOf(value));
                    }
                }
                for (Object target : mCreated.values()) {
                    if (target instanceof UniModule) {
                        ((UniModule) target).onActivityResult(args.getIntValue(0), args.getIntValue(1), data);
                    }
                }
                break;
            }
            case "permissions": {
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                if (request == null) {
                    throw new IllegalStateException("no permission request is pending");
                }
                boolean granted = args.getBooleanValue(0);
                int[] results = new int[request.requestedPermissions.length];
                // One answer covers every permission in the last request, so the results are all
                // granted or all denied, while a real device can answer each permission on its
                // own.
                Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if (granted) {
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                }
                for (Object target : mCreated.values()) {
                    if (target instanceof UniModule) {
                        ((UniModule) target).onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                    }
                }
                break;
            }
            case "media": {
                // path, duration ms, width, height
                String path = args.getString(0);
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(path)),
                        new ShadowMediaPlayer.MediaInfo(args.getIntValue(1), 0));
                DataSource source = DataSource.toDataSource(path);
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, args.getString(1));
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, args.getString(2));
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, args.getString(3));
                break;
            }
            case "destroy":
                // Only modules hear of the destroy. Components are dropped along with their views
                // and get no destroy call, unlike the destroy of a Weex instance, which destroys
                // its components too.
                for (Object target : mCreated.values()) {
                    if (target instanceof UniModule) {
                        ((UniModule) target).onActivityDestroy();
                    }
                }
                root.removeAllViews();
                mCreated.clear();
                break;
            case "pick": {
                // A tap on a row of the list that a dialog fragment shows: [fragment tag, row]
                ListView list = (ListView) activity.getFragmentManager().findFragmentByTag(args.getString(0)).getView();
                int row = args.getIntValue(1);
                list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
                break;
            }
            case "wait":
                shadowOf(Looper.getMainLooper()).idleFor(args.getLongValue(0), TimeUnit.MILLISECONDS);
                break;
            default:
                throw new IllegalArgumentException("the host does no " + what);
        }
    }

    /** Lets the main thread and what other threads hand it (requests, media copies) finish. */
    public void settle() throws InterruptedException {
        // Queued main-thread work runs only here or in a host wait, not on its own as it would on
        // a device. The loop returns once 300 ms of wall time pass with nothing queued, so work
        // posted after that waits for the next call.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 300) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }
}
