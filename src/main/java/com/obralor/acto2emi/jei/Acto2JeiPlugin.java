/*
 * Receives the JEI runtime through the plugin callbacks, publishes it in the shared
 * JeiRuntimeHolder for the rest of the mod, and logs how many recipe categories that runtime
 * exposes.
 */
package com.obralor.acto2emi.jei;

import com.obralor.acto2emi.Acto2Emi;

import java.util.stream.Stream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRuntimeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.resources.ResourceLocation;

/**
 * Entry point do plugin JEI: quando o JEI disponibiliza o runtime, ele é
 * publicado em {@link JeiRuntimeHolder}; quando o runtime some, o holder é
 * limpo.
 */
@JeiPlugin
public class Acto2JeiPlugin implements IModPlugin {

    @Override
    public ResourceLocation getPluginUid() {
        return ResourceLocation.fromNamespaceAndPath("acto2emi", "jei_plugin");
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime runtime) {
        // Must come before countCategories, which reads the runtime back through the holder rather
        // than from the parameter.
        JeiRuntimeHolder.set(runtime);
        Acto2Emi.LOGGER.info("[jei-bridge] runtime do JEI capturado via callback ({})", "acto2emi");
        countCategories();
    }

    private static void countCategories() {
        // Throwable is caught so that a failing lookup only logs a warning and never breaks JEI's
        // callback.
        try {
            Stream<IRecipeCategory<?>> stream = JeiRuntimeHolder.get().getRecipeManager()
                    .createRecipeCategoryLookup().get();
            Acto2Emi.LOGGER.info("[jei-bridge] categorias JEI visiveis no runtime: {}", stream.count());
        } catch (Throwable t) {
            Acto2Emi.LOGGER.warn("[jei-bridge] erro ao inspecionar runtime: {}", t.toString());
        }
    }

    @Override
    public void onRuntimeUnavailable() {
        JeiRuntimeHolder.set(null);
    }

    @Override
    public void registerRuntime(IRuntimeRegistration registration) {
    }
}
