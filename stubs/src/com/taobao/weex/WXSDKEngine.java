// Stand-in for the Weex engine SDK used by the uni-app host (not served by any registry): the registry of module and component classes by their JS names.
package com.taobao.weex;

import com.taobao.weex.common.WXException;
import com.taobao.weex.ui.component.WXComponent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.dcloud.feature.uniapp.common.UniModule;

public class WXSDKEngine {
    private static final Map<String, Class<?>> modules = new ConcurrentHashMap<>();
    private static final Map<String, Class<?>> components = new ConcurrentHashMap<>();

    public static void registerModule(String name, Class<? extends UniModule> moduleClass) throws WXException {
        register(modules, name, moduleClass);
    }

    public static void registerComponent(String name, Class<? extends WXComponent> componentClass) throws WXException {
        register(components, name, componentClass);
    }

    public static Class<?> getModule(String name) {
        return name != null ? modules.get(name) : null;
    }

    public static Class<?> getComponent(String name) {
        return name != null ? components.get(name) : null;
    }

    private static void register(Map<String, Class<?>> map, String name, Class<?> clazz) throws WXException {
        if (name == null || clazz == null) {
            throw new WXException("Invalid registration: name=" + name + ", class=" + clazz);
        }
        map.put(name, clazz);
    }
}
