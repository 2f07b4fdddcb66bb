// Stand-in for Minecraft's ClientLevel (host: Minecraft): the joined level's registries and recipes.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.crafting.RecipeManager;

public class ClientLevel {
    private final RegistryAccess registryAccess;
    private final RecipeManager recipeManager;

    public ClientLevel(RegistryAccess registryAccess, RecipeManager recipeManager) {
        this.registryAccess = registryAccess;
        this.recipeManager = recipeManager;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }
}
