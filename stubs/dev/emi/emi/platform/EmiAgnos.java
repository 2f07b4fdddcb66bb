// Stand-in for EMI's EmiAgnos (host: EMI's loader side): the EMI plugins that the host's mods declare.
package dev.emi.emi.platform;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class EmiAgnos {
    private static final Map<String, EmiPlugin> PLUGINS = new LinkedHashMap<>();

    private EmiAgnos() {
    }

    /** The host declares a mod's plugin class, which must carry @EmiEntrypoint. */
    public static void addPlugin(String modId, Class<? extends EmiPlugin> plugin) throws ReflectiveOperationException {
        if (!plugin.isAnnotationPresent(EmiEntrypoint.class)) {
            throw new IllegalArgumentException(plugin.getName() + " is not an @EmiEntrypoint");
        }
        PLUGINS.put(modId, plugin.getConstructor().newInstance());
    }

    public static void removePlugins() {
        PLUGINS.clear();
    }

    public static List<String> getModsWithPlugins() {
        return new ArrayList<>(PLUGINS.keySet());
    }

    public static List<EmiPlugin> getPlugins() {
        return new ArrayList<>(PLUGINS.values());
    }
}
