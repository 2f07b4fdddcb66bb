/*
 * Sets up what the tests need in the order the game would: a temporary game folder with an
 * optional user config, registry entries created on first use, a client level holding the given
 * recipes, and then either a direct discovery run or a full EMI reload. The item, fluid and type
 * helpers look up an id first and register it only when it is missing, so tests can name the same
 * id again within one JVM. discover runs the given plugins and discovery on a new registry and
 * returns the plan, without going through EMI's reload. reloadEmi goes through EMI's own reload,
 * with acto2emi's plugin added after any other plugin.
 */
package com.obralor.acto2emi;

import com.obralor.acto2emi.config.Acto2Config;
import com.obralor.acto2emi.discovery.AutoRecipeDiscovery;
import com.obralor.acto2emi.discovery.DiscoveryPlan;

import dev.emi.emi.api.EmiApi;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.platform.EmiAgnos;
import dev.emi.emi.registry.EmiRecipes;
import dev.emi.emi.runtime.EmiReloadManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.material.Fluid;

/** Plays the host for the tests: registries, the client's recipes, the config file and EMI. */
public final class TestHost {

    private TestHost() {
    }

    /** A recipe of another mod: its fields are what the extractor reads. */
    public static class ModRecipe implements Recipe<Object> {
        /**
         * Returned by getType; each recipe reports the type its test passes in.
         */
        private final RecipeType<?> type;

        public ModRecipe(RecipeType<?> type) {
            this.type = type;
        }

        @Override
        public RecipeType<?> getType() {
            return type;
        }

        @Override
        public RecipeSerializer<?> getSerializer() {
            // No serializer, so the plan has only the recipe object itself to go on.
            return null;
        }

        @Override
        public ItemStack getResultItem(RegistryAccess registries) {
            // Always empty, so a result is known only through subclass fields such as
            // SimpleRecipe.result.
            return ItemStack.EMPTY;
        }
    }

    /** An item machine recipe: one input, one output. */
    public static class SimpleRecipe extends ModRecipe {
        /**
         * With the inherited type field, these make the field list the audit prints as [Ingredient
         * input, ItemStack result, RecipeType type].
         */
        final Ingredient input;
        final ItemStack result;

        public SimpleRecipe(RecipeType<?> type, Ingredient input, ItemStack result) {
            super(type);
            this.input = input;
            this.result = result;
        }
    }

    /** Points the game folder at a new folder whose user config holds the given JSON (none when null). */
    public static Path config(String userJson) throws IOException {
        // A new directory on each call, so a user config from one test never reaches another.
        Path game = Files.createTempDirectory("acto2emi");
        net.neoforged.fml.loading.FMLPaths.setGameDir(game);
        // With null, no overrides file is written and the config falls back to whatever it loads
        // with no file present.
        if (userJson != null) {
            Path dir = Files.createDirectories(game.resolve("config/acto2emi"));
            Files.writeString(dir.resolve("overrides.json"), userJson);
        }
        // Drops the cached config, so the next Acto2Config.get reads from the new folder.
        Acto2Config.invalidate();
        return game;
    }

    public static ResourceLocation rl(String id) {
        return ResourceLocation.parse(id);
    }

    public static Item item(String id) {
        // Registers the id on first use only; later calls return the same item.
        return BuiltInRegistries.ITEM.getOptional(rl(id))
                .orElseGet(() -> Registry.register(BuiltInRegistries.ITEM, rl(id), new Item()));
    }

    public static ItemStack stack(String id, int count) {
        return new ItemStack(item(id), count);
    }

    public static Fluid fluid(String id) {
        return BuiltInRegistries.FLUID.getOptional(rl(id))
                .orElseGet(() -> Registry.register(BuiltInRegistries.FLUID, rl(id), new Fluid()));
    }

    public static RecipeType<?> type(String id) {
        RecipeType<?> type = BuiltInRegistries.RECIPE_TYPE.get(rl(id));
        // A null lookup means the type is not registered yet, so it is registered here; a second
        // call with the same id returns the first type.
        return type != null ? type : RecipeType.register(rl(id));
    }

    public static RecipeHolder<?> holder(String id, Recipe<?> recipe) {
        return new RecipeHolder<>(rl(id), recipe);
    }

    /** The client joins a level with these recipes. */
    public static void recipes(RecipeHolder<?>... holders) {
        // Replaces the client level, and with it the recipe manager, each time it is called;
        // registry access is the empty one.
        Minecraft.getInstance().level = new ClientLevel(RegistryAccess.EMPTY, new RecipeManager(List.of(holders)));
    }

    /** Runs the other plugins, then discovery, on a fresh EMI registry, and returns the plan. */
    public static DiscoveryPlan discover(EmiPlugin... others) {
        // Clears EMI's recipe store first, so discovery sees only what this call's plugins add.
        EmiRecipes.clear();
        EmiRegistry registry = new EmiRegistry();
        for (EmiPlugin other : others) {
            // The other plugins register before discovery runs, so their categories and recipes
            // are already in the registry when discovery looks.
            other.register(registry);
        }
        return AutoRecipeDiscovery.run(registry).plan();
    }

    public static DiscoveryPlan.Candidate candidate(DiscoveryPlan plan, String typeId) {
        // Throws when no candidate has the id, which fails the calling test.
        return plan.candidates.stream().filter(c -> c.id().equals(typeId)).findFirst().orElseThrow();
    }

    /** EMI loads the mod's plugin (and another mod's, if given) and reloads. */
    public static void reloadEmi(String otherMod, Class<? extends EmiPlugin> otherPlugin) throws ReflectiveOperationException {
        // Clears earlier plugins, then adds the other mod's plugin before acto2emi's, so a plugin
        // added in one test is gone by the next reload.
        EmiAgnos.removePlugins();
        if (otherPlugin != null) {
            EmiAgnos.addPlugin(otherMod, otherPlugin);
        }
        EmiAgnos.addPlugin("acto2emi", Acto2EmiPlugin.class);
        EmiReloadManager.reload();
    }

    public static EmiRecipeCategory category(String id) {
        // Returns null when EMI has no category with that id, which tests use to check that a
        // category was dropped.
        return EmiApi.getRecipeManager().getCategories().stream()
                .filter(c -> c.getId().toString().equals(id)).findFirst().orElse(null);
    }

    public static List<EmiRecipe> recipesOf(String categoryId) {
        return EmiApi.getRecipeManager().getRecipes(category(categoryId));
    }
}
