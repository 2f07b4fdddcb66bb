package com.obralor.acto2emi.discovery;

import com.obralor.acto2emi.Acto2Emi;
import com.obralor.acto2emi.config.Acto2Config;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;

/**
 * Snapshot leve da cobertura já existente no registro EMI: quais categorias/tipos de receita já têm
 * suporte (vanilla + outros addons) e quais {@link Recipe} originais já aparecem como display. Serve
 * aos filtros de dedupe.
 */
public final class Coverage
{
    /**
     * These sets are shared static state. snapshot() fills them, and the read methods use them
     * without synchronization.
     */
    private static final Set<String> otherCategoryIds = new HashSet<>();
    private static final Set<RecipeType<?>> otherRecipeTypes = new HashSet<>();
    /**
     * This is an identity set, so a recipe counts as covered only when it is the exact same
     * instance that EMI holds, not merely an equal one.
     */
    private static final Set<Recipe<?>> otherRecipes = Collections.newSetFromMap(new IdentityHashMap<>());
    private static boolean snapshotTaken = false;

    private Coverage()
    {
    }

    /** Captura a cobertura atual. Deve rodar antes de registrar as categorias genéricas deste mod. */
    public static synchronized void snapshot()
    {
        // The sets are cleared first so that each snapshot replaces the previous one instead of
        // accumulating. snapshotTaken becomes true even when EMI internals are unavailable, in
        // which case the sets stay empty.
        otherCategoryIds.clear();
        otherRecipeTypes.clear();
        otherRecipes.clear();
        snapshotTaken = true;

        if (!EmiBridge.available())
        {
            return;
        }

        for (EmiRecipeCategory cat : EmiBridge.categories())
        {
            // Each entry is guarded separately so one broken category or recipe can't abort the
            // whole snapshot.
            try
            {
                otherCategoryIds.add(cat.getId().toString());
            }
            catch (Throwable ignored)
            {
            }
        }

        for (EmiRecipe recipe : EmiBridge.recipes())
        {
            try
            {
                if (recipe.getCategory() != null)
                {
                    // Categories that are only reachable through recipes are collected too,
                    // besides the ones in the category list.
                    otherCategoryIds.add(recipe.getCategory().getId().toString());
                }
            }
            catch (Throwable ignored)
            {
            }
            try
            {
                // Recipes without a backing RecipeHolder add nothing to otherRecipes or
                // otherRecipeTypes.
                RecipeHolder<?> holder = recipe.getBackingRecipe();
                if (holder == null)
                {
                    continue;
                }
                Recipe<?> backing = holder.value();
                otherRecipes.add(backing); // comparação por identidade
                RecipeType<?> type = backing.getType();
                if (type != null)
                {
                    otherRecipeTypes.add(type);
                }
            }
            catch (Throwable ignored)
            {
            }
        }

        if (Acto2Config.get().debug)
        {
            Acto2Emi.LOGGER.info("[coverage] {} categorias e {} receitas de outros addons no snapshot",
                    otherCategoryIds.size(), otherRecipes.size());
        }
    }

    public static boolean taken()
    {
        return snapshotTaken;
    }

    /**
     * O tipo já é coberto por outro addon? Match por {@link RecipeType} exato ou por id de categoria
     * (igual, ou no mesmo namespace com um path contendo o outro, com tamanho mínimo).
     */
    public static boolean coversType(ResourceLocation typeId, RecipeType<?> type)
    {
        if (type != null && otherRecipeTypes.contains(type))
        {
            return true;
        }
        String id = typeId.toString();
        if (otherCategoryIds.contains(id))
        {
            return true;
        }
        String ns = typeId.getNamespace();
        String path = typeId.getPath();
        // Paths shorter than 4 characters skip the fuzzy match so that short ids don't match too
        // broadly. Only exact type matches and exact id matches apply to them.
        if (path.length() < 4)
        {
            return false;
        }
        String prefix = ns + ":";
        for (String other : otherCategoryIds)
        {
            if (!other.startsWith(prefix))
            {
                continue;
            }
            String otherPath = other.substring(prefix.length());
            if (otherPath.equals(path))
            {
                return true;
            }
            // Substring match within the same namespace, for example "mymod:crushing" against
            // "mymod:crushing_wheel". The other path also has to be at least 4 characters long.
            if (otherPath.length() >= 4 && (otherPath.contains(path) || path.contains(otherPath)))
            {
                return true;
            }
        }
        return false;
    }

    /** Esta instância de receita já aparece no registro EMI (registrada por outro addon)? */
    public static boolean coversRecipe(Recipe<?> recipe)
    {
        return otherRecipes.contains(recipe);
    }

    public static List<String> otherCategoryIds()
    {
        List<String> out = new ArrayList<>(otherCategoryIds);
        out.sort(String::compareTo);
        return out;
    }

    public static int otherRecipeCount()
    {
        return otherRecipes.size();
    }

    /**
     * This returns the live internal set, not a copy, and the next snapshot() clears it.
     */
    public static Set<RecipeType<?>> otherRecipeTypes()
    {
        return otherRecipeTypes;
    }
}
