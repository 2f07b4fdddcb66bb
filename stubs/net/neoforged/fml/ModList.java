// Stand-in for FML's ModList (host: NeoForge/FML): the mods that the host declares loaded.
package net.neoforged.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = new LinkedHashSet<>();

    public static ModList get() {
        return INSTANCE;
    }

    /** The host declares the mods it loaded. */
    public void setLoaded(Set<String> modIds) {
        loaded.clear();
        loaded.addAll(modIds);
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }
}
