// Stand-in for JEI's IModPlugin (host: JEI): what a mod's JEI plugin implements.
package mezz.jei.api;

import mezz.jei.api.registration.IRuntimeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.resources.ResourceLocation;

public interface IModPlugin {
    ResourceLocation getPluginUid();

    default void registerRuntime(IRuntimeRegistration registration) {
    }

    default void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
    }

    default void onRuntimeUnavailable() {
    }
}
