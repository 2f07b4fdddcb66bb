/*
 * Turns the recipe types found by the scan into generic EMI categories and adds their sampled
 * recipes to the EMI registry. It snapshots the coverage that EMI already has, then builds a
 * DiscoveryPlan that reads that snapshot. Only candidates marked REGISTER become categories, and
 * each category gets its workstations and one GenericMachineRecipe per sample. The result returns
 * the plan with how many categories and recipes were created, and registryAccess also supplies the
 * plan's extraction context.
 */
package com.obralor.acto2emi.discovery;

import com.obralor.acto2emi.Acto2Emi;
import com.obralor.acto2emi.category.GenericMachineCategory;
import com.obralor.acto2emi.config.Acto2Config;
import com.obralor.acto2emi.recipe.GenericMachineRecipe;

import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.stack.EmiIngredient;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;

/**
 * Orquestrador da descoberta automática: tipos de receita → categorias EMI genéricas. Tira o
 * {@link Coverage#snapshot() snapshot} de cobertura antes de montar o plano e registra uma
 * {@link GenericMachineRecipe} por amostra.
 */
public final class AutoRecipeDiscovery
{
    /** Resumo do resultado. */
    public record Result(DiscoveryPlan plan, int categoriesCreated, int recipesAdded)
    {
    }

    private AutoRecipeDiscovery()
    {
    }

    /**
     * Runs one full pass and returns the plan together with the counts of what was actually
     * registered.
     */
    public static Result run(EmiRegistry registry)
    {
        Acto2Config cfg = Acto2Config.get();

        // Coberturas do registry ainda incompleto (receitas do vanilla + outros addons, já registrados).
        Coverage.snapshot();

        DiscoveryPlan plan = DiscoveryPlan.build(registry.getRecipeManager(), registryAccess());

        int categories = 0;
        int recipes = 0;

        for (DiscoveryPlan.Candidate c : plan.candidates)
        {
            if (c.decision != DiscoveryPlan.Decision.REGISTER)
            {
                continue;
            }
            // A maxCategories of zero or less means no cap. With a cap of 5, the loop stops after
            // the fifth category succeeds.
            if (cfg.maxCategories > 0 && categories >= cfg.maxCategories)
            {
                break;
            }
            // A failure inside one candidate is logged and the loop moves on to the next
            // candidate.
            try
            {
                String id = c.id();
                GenericMachineCategory cat = new GenericMachineCategory(
                        GenericMachineCategory.categoryId(id),
                        c.icon,
                        id,
                        c.workstations,
                        titleFor(id, cfg.override(id)));

                registry.addCategory(cat);
                for (EmiIngredient ws : c.workstations)
                {
                    registry.addWorkstation(cat, ws);
                }

                for (DiscoveryPlan.Sample s : c.samples)
                {
                    registry.addRecipe(new GenericMachineRecipe(cat, s.holder(), s.extracted(), s.extracted().strategy));
                    recipes++;
                }
                // This counts only when the category, its workstations and all of its samples were
                // added without an exception.
                categories++;

                if (cfg.debug)
                {
                    Acto2Emi.LOGGER.info("[discovery] {} -> categoria acto2emi:{} com {} receitas (estratégia {})",
                            id, id.replace(':', '/'), c.samples.size(), c.samples.get(0).extracted().strategy);
                }
            }
            catch (Throwable t)
            {
                Acto2Emi.LOGGER.warn("[discovery] falha ao registrar {}: {}", c.id(), t.toString());
            }
        }

        Acto2Emi.LOGGER.info("[discovery] {} tipos de receita, {} categorias criadas, {} receitas adicionadas (summary={})",
                plan.candidates.size(), categories, recipes, plan.summary());
        return new Result(plan, categories, recipes);
    }

    /** Título da categoria: override → chave de tradução com fallback capitalizado + mod-id. */
    private static Component titleFor(String typeId, Acto2Config.TypeOverride override)
    {
        // A non-blank title in the override wins. Otherwise the translation key is used, and the
        // prettified id with its namespace is shown only when the key has no translation.
        if (override != null && override.title != null && !override.title.isBlank())
        {
            return Component.literal(override.title);
        }
        String fallback = GenericMachineCategory.prettify(typeId) + " (" + Acto2Config.namespaceOf(typeId) + ")";
        return Component.translatableWithFallback(GenericMachineCategory.translationKey(typeId), fallback);
    }

    public static RegistryAccess registryAccess()
    {
        // This tries the client level first, then the network connection, and otherwise falls back
        // to an empty registry access. Any exception also leads to that empty fallback.
        try
        {
            Minecraft mc = Minecraft.getInstance();
            if (mc.level != null)
            {
                return mc.level.registryAccess();
            }
            if (mc.getConnection() != null)
            {
                return mc.getConnection().registryAccess();
            }
        }
        catch (Throwable ignored)
        {
        }
        return RegistryAccess.EMPTY;
    }
}
