// Stand-in for EMI's EmiReloadManager (host: EMI): a reload clears what EMI holds and runs every
// declared plugin on a fresh registry.
package dev.emi.emi.runtime;

import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.platform.EmiAgnos;
import dev.emi.emi.registry.EmiRecipes;

public final class EmiReloadManager {
    private EmiReloadManager() {
    }

    /**
     * Runs at once on the calling thread; EMI's own reload only schedules the work for its reload
     * thread.
     */
    public static void reload() {
        EmiRecipes.clear();
        EmiRegistry registry = new EmiRegistry();
        for (EmiPlugin plugin : EmiAgnos.getPlugins()) {
            plugin.register(registry);
        }
    }
}
