package com.obralor.acto2emi.discovery;

import com.obralor.acto2emi.config.Acto2Config;
import com.obralor.acto2emi.extract.ExtractedRecipe;
import com.obralor.acto2emi.extract.RecipeExtractor;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;

/**
 * O que a descoberta decidiu (ou decidiria) por tipo de receita: a caminhada pelos gates de
 * config, cobertura, extração, amostragem e resolução de workstation, sem notificar o registro EMI.
 */
public final class DiscoveryPlan
{
    public enum Decision
    {
        /** Vai virar categoria genérica. */
        REGISTER,
        /** Tipo na blacklist. */
        BLACKLISTED,
        /** {@code discovery=OFF}. */
        DISCOVERY_OFF,
        /** Bloqueado pelo modo de descoberta. */
        NOT_ALLOWED_BY_MODE,
        /** Tipo já coberto por uma entrada manual da config. Gera so as amostras. */
        COVERED_BY_CONFIG,
        /** Tipo já coberto por outro addon (registro EMI). Gera so as amostras. */
        COVERED_BY_OTHER_ADDON,
        /** Nenhuma receita válida extraída. */
        NO_VALID_RECIPES,
        /** Abaixo do {@code minRecipesPerType}. */
        TOO_FEW_RECIPES,
        /** Não conseguiu resolver um ícone válido. */
        NO_ICON
    }

    /** Uma receita concreta escolhida como amostra, com o {@link RecipeHolder} vivo para o display. */
    public record Sample(RecipeHolder<?> holder, ExtractedRecipe extracted)
    {
    }

    /** Um candidato por tipo de receita. */
    public static final class Candidate
    {
        public final ResourceLocation typeId;
        public final RecipeType<?> type;
        public final int recipeCount;

        /** Mutada durante o build. */
        public Decision decision = Decision.REGISTER;
        public final List<Sample> samples = new ArrayList<>();
        public int invalidRecipes;
        public int coveredRecipes;
        /** Não contadas como amostra, inválida, coberta ou vanilla (fora do cap de amostras). */
        public int ignoredRecipes;
        /** customOnly: receitas de classes net.minecraft.* puladas. */
        public int vanillaRecipesSkipped;
        public boolean customOnly;
        /** Tipo coberto: catalogado, mas so com o preview de amostras. */
        public boolean sampleOnly;

        public List<EmiIngredient> workstations = List.of();
        public EmiStack icon = EmiStack.EMPTY;

        /** Classe concreta da primeira receita do tipo e seus campos, para o relatório. */
        public String recipeClass = "?";
        public List<String> fields = List.of();

        Candidate(ResourceLocation typeId, RecipeType<?> type, int recipeCount)
        {
            this.typeId = typeId;
            this.type = type;
            this.recipeCount = recipeCount;
        }

        public String id()
        {
            return typeId.toString();
        }

        public String modId()
        {
            return typeId.getNamespace();
        }
    }

    public final List<Candidate> candidates = new ArrayList<>();
    public int totalRecipes;

    /** Caminha por todos os tipos que o {@link RecipeTypeScanner} agrupa. */
    public static DiscoveryPlan build(RecipeManager manager, RegistryAccess ra)
    {
        Acto2Config cfg = Acto2Config.get();
        DiscoveryPlan plan = new DiscoveryPlan();

        // The scanner yields only types that have at least one recipe, sorted by id, so get(0)
        // below has an element and the plan order is stable.
        for (RecipeTypeScanner.TypeGroup group : RecipeTypeScanner.scan(manager))
        {
            String id = group.id().toString();
            Candidate c = new Candidate(group.id(), group.type(), group.recipes().size());
            plan.candidates.add(c);
            plan.totalRecipes += group.recipes().size();

            // The class name and field list only feed the report. A failure here leaves the
            // defaults "?" and an empty list.
            try
            {
                Recipe<?> first = group.recipes().get(0).value();
                c.recipeClass = first.getClass().getName();
                c.fields = RecipeExtractor.fieldNames(first);
            }
            catch (Throwable ignored)
            {
            }

            // Gates globais.
            if (cfg.isTypeBlacklisted(id))
            {
                // Com customCrafting, tipos minecraft: na blacklist seguem só com as receitas de classes não vanilla.
                if (!cfg.customCrafting || !id.startsWith("minecraft:"))
                {
                    c.decision = Decision.BLACKLISTED;
                    continue;
                }
                c.customOnly = true;
            }
            if (!cfg.isAllowedByMode(id))
            {
                c.decision = cfg.discovery == Acto2Config.DiscoveryMode.OFF
                        ? Decision.DISCOVERY_OFF : Decision.NOT_ALLOWED_BY_MODE;
                continue;
            }

            // Cobertura: não duplica. Continua para coletar algumas amostras para o relatório.
            if (!c.customOnly && cfg.isTypeCoveredByConfig(id))
            {
                c.decision = Decision.COVERED_BY_CONFIG;
                c.sampleOnly = true;
            }
            else if (cfg.dedupe == Acto2Config.DedupeMode.TYPE
                    && Coverage.taken() && Coverage.coversType(c.typeId, c.type))
            {
                c.decision = Decision.COVERED_BY_OTHER_ADDON;
                c.sampleOnly = true;
            }

            // Covered types collect at most 3 preview samples. A maxRecipesPerType of zero or less
            // means no limit.
            int limit = c.sampleOnly ? 3 : (cfg.maxRecipesPerType > 0 ? cfg.maxRecipesPerType : Integer.MAX_VALUE);

            // Varre o tipo inteiro até encher as amostras (falhas individuais não interrompem a varredura).
            for (RecipeHolder<?> holder : group.recipes())
            {
                // Only valid samples count toward the limit. Invalid, covered and vanilla recipes
                // don't fill it, so the scan continues past them.
                if (c.samples.size() >= limit)
                {
                    break;
                }
                Recipe<?> recipe;
                try
                {
                    recipe = holder.value();
                }
                catch (Throwable t)
                {
                    c.invalidRecipes++;
                    continue;
                }

                // customOnly: discrimina pela classe concreta da receita.
                if (c.customOnly && isVanillaClass(recipe))
                {
                    c.vanillaRecipesSkipped++;
                    continue;
                }

                // Per-recipe dedupe applies only to types that are not already sampleOnly.
                if (!c.sampleOnly && cfg.dedupe == Acto2Config.DedupeMode.RECIPE
                        && Coverage.taken() && Coverage.coversRecipe(recipe))
                {
                    c.coveredRecipes++;
                    continue;
                }

                ExtractedRecipe ex;
                try
                {
                    ex = RecipeExtractor.extract(holder, ra);
                }
                catch (Throwable t)
                {
                    c.invalidRecipes++;
                    continue;
                }
                if (ex == null || !ex.isValid())
                {
                    c.invalidRecipes++;
                    continue;
                }
                c.samples.add(new Sample(holder, ex));
            }

            // Sample-only candidates keep their COVERED_* decision and never reach the count, icon
            // or workstation checks below.
            if (c.sampleOnly)
            {
                continue;
            }
            // Recipes left unvisited once the sample limit is reached end up here. For example,
            // with 100 recipes, 20 samples, 5 invalid, 0 covered and 0 vanilla, ignored is 75. The
            // max clamps the result at zero.
            c.ignoredRecipes = Math.max(0, group.recipes().size() - c.samples.size()
                    - c.invalidRecipes - c.coveredRecipes - c.vanillaRecipesSkipped);

            if (c.samples.isEmpty())
            {
                c.decision = Decision.NO_VALID_RECIPES;
                continue;
            }
            // The minimum is compared against valid samples, not the raw recipe count. A cap of
            // maxRecipesPerType below minRecipesPerType therefore always gives TOO_FEW_RECIPES.
            if (c.samples.size() < cfg.minRecipesPerType)
            {
                c.decision = Decision.TOO_FEW_RECIPES;
                continue;
            }

            Acto2Config.TypeOverride override = cfg.override(id);
            c.workstations = WorkstationResolver.resolve(id, override);
            // The icon can fall back to the first sample's outputs, which is why this step comes
            // after the empty check.
            c.icon = WorkstationResolver.iconFor(override, c.workstations, c.samples.get(0).extracted().outputs);
            if (c.icon == null || c.icon.isEmpty())
            {
                c.decision = Decision.NO_ICON;
            }
        }

        return plan;
    }

    /** A classe concreta da receita vem do vanilla. */
    private static boolean isVanillaClass(Recipe<?> recipe)
    {
        return recipe.getClass().getName().startsWith("net.minecraft.");
    }

    public Map<Decision, Integer> summary()
    {
        // An EnumMap iterates in declaration order. Decisions that no candidate reached are absent
        // rather than mapped to zero.
        Map<Decision, Integer> map = new EnumMap<>(Decision.class);
        for (Candidate c : candidates)
        {
            map.merge(c.decision, 1, Integer::sum);
        }
        return map;
    }

    /** Candidatos que registram categoria, na ordem da caminhada (não cortados por {@code maxCategories}). */
    public List<Candidate> registrable()
    {
        List<Candidate> out = new ArrayList<>();
        for (Candidate c : candidates)
        {
            if (c.decision == Decision.REGISTER)
            {
                out.add(c);
            }
        }
        return out;
    }

    /** Tipos que provavelmente deveriam ir na blacklist. */
    public List<String> blacklistSuggestions()
    {
        List<String> out = new ArrayList<>();
        for (Candidate c : candidates)
        {
            switch (c.decision)
            {
                case NO_VALID_RECIPES, TOO_FEW_RECIPES, NO_ICON -> out.add(c.id());
                default ->
                {
                }
            }
        }
        return out;
    }
}
