package com.obralor.acto2emi.discovery;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;

/**
 * Agrupa as receitas do {@link RecipeManager} pelo id de seu {@link RecipeType}, resolvido via
 * {@code BuiltInRegistries}. Sem {@link RecipeManager} o scan devolve vazio.
 */
public final class RecipeTypeScanner
{
    public record TypeGroup(ResourceLocation id, RecipeType<?> type, List<RecipeHolder<?>> recipes)
    {
    }

    private RecipeTypeScanner()
    {
    }

    /** Tipos com pelo menos uma receita, ordenados por id. */
    public static List<TypeGroup> scan(RecipeManager manager)
    {
        // LinkedHashMap keeps the order of first sighting, and the final sort by id string fixes
        // the output order anyway.
        Map<ResourceLocation, List<RecipeHolder<?>>> byId = new LinkedHashMap<>();
        Map<ResourceLocation, RecipeType<?>> types = new LinkedHashMap<>();

        if (manager == null)
        {
            return List.of();
        }

        for (RecipeHolder<?> holder : manager.getRecipes())
        {
            RecipeType<?> type;
            try
            {
                // Recipes whose getType throws or returns null are skipped, as are types missing
                // from BuiltInRegistries.RECIPE_TYPE, so they appear in no group.
                type = holder.value().getType();
            }
            catch (Throwable t)
            {
                continue; // getType jogou
            }
            if (type == null)
            {
                continue;
            }

            ResourceLocation id;
            try
            {
                id = BuiltInRegistries.RECIPE_TYPE.getKey(type);
            }
            catch (Throwable t)
            {
                continue;
            }
            if (id == null)
            {
                continue;
            }

            byId.computeIfAbsent(id, k -> new ArrayList<>()).add(holder);
            // The first RecipeType instance seen for an id is kept. All holders under that id
            // share it.
            types.putIfAbsent(id, type);
        }

        List<TypeGroup> out = new ArrayList<>(byId.size());
        for (Map.Entry<ResourceLocation, List<RecipeHolder<?>>> e : byId.entrySet())
        {
            out.add(new TypeGroup(e.getKey(), types.get(e.getKey()), e.getValue()));
        }
        out.sort(Comparator.comparing(g -> g.id().toString()));
        return out;
    }

    /**
     * Todos os tipos registrados no {@code BuiltInRegistries.RECIPE_TYPE}, ordenados por id.
     * O chamador cruza com o resultado do scan para achar os que não têm receitas.
     */
    public static List<String> registeredTypes()
    {
        List<String> out = new ArrayList<>();
        for (ResourceLocation id : BuiltInRegistries.RECIPE_TYPE.keySet())
        {
            RecipeType<?> type = BuiltInRegistries.RECIPE_TYPE.get(id);
            if (type == null)
            {
                continue;
            }
            out.add(id.toString());
        }
        out.sort(String::compareTo);
        return out;
    }
}
