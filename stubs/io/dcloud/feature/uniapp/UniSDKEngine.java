// Stand-in for the uni-app runtime (not served): the registry of module and component names that
// the host looks names up in.
package io.dcloud.feature.uniapp;

import com.taobao.weex.common.WXException;

import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.util.HashMap;
import java.util.Map;

public class UniSDKEngine {
    private static final Map<String, Class<?>> REGISTRY = new HashMap<>();

    public static void registerUniModule(String name, Class<? extends UniModule> moduleClass) throws WXException {
        register(name, moduleClass);
    }

    public static void registerUniComponent(String name, Class<? extends UniComponent> componentClass) throws WXException {
        register(name, componentClass);
    }

    public static Class<?> lookup(String name) {
        return REGISTRY.get(name);
    }

    private static void register(String name, Class<?> type) throws WXException {
        if (name == null || name.isEmpty() || type == null) {
            throw new WXException("invalid registration: " + name);
        }
        REGISTRY.put(name, type);
    }
}
