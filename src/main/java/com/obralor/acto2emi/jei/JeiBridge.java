package com.obralor.acto2emi.jei;

import com.obralor.acto2emi.Acto2Emi;
import com.obralor.acto2emi.config.Acto2Config;
import com.obralor.acto2emi.discovery.EmiBridge;

import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.recipe.VanillaEmiRecipeCategories;
import dev.emi.emi.api.stack.EmiIngredient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import mezz.jei.api.gui.IRecipeLayoutDrawable;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * Traduz as categorias do runtime do JEI em categorias EMI.
 *
 * Só tipos que ainda não têm categoria no EMI, cujo mod não tem plugin EMI
 * próprio e que não estão na blacklist da config viram categoria EMI
 * ({@code acto2emi:jei/<tipo>}). Os demais são cedidos. Tipos vanilla não
 * viram categoria: apenas seus catalisadores são adicionados como
 * workstations das categorias vanilla do EMI.
 */
public final class JeiBridge {

    /**
     * Se a última execução de {@link #bridge} recebeu um runtime do JEI
     */
    private static volatile boolean jeiAvailable = false;

    /**
     * Tipos JEI que viraram categoria EMI na última execução
     */
    private static final Set<ResourceLocation> translatedTypes =
            Collections.synchronizedSet(new HashSet<>());

    /**
     * Tipos cedidos (não traduzidos).
     */
    private static final List<ResourceLocation> yieldedTypes = new ArrayList<>();

    /**
     * Categorias EMI produzidas por tipo JEI
     */
    private static final Map<ResourceLocation, EmiRecipeCategory> createdCategories =
            new IdentityHashMap<>();

    /**
     * Static utility; all state lives in the static fields above.
     */
    private JeiBridge() {
    }

    /**
     * Se o runtime do JEI estava disponível na última execução do bridge
     */
    public static boolean isAvailable() {
        // Reflects only the most recent bridge call; false before the first call.
        return jeiAvailable;
    }

    public static int translatedCount() {
        return translatedTypes.size();
    }

    /**
     * Snapshot dos tipos cedidos
     */
    public static List<ResourceLocation> yieldedTypes() {
        // Copied under the same lock that cede and bridge use, so callers get a consistent
        // snapshot that later runs cannot change.
        synchronized (yieldedTypes) {
            return List.copyOf(yieldedTypes);
        }
    }

    /**
     * Categorias EMI produzidas por {@link #bridge}, keyed pelo tipo JEI de origem.
     * Vazio enquanto o bridge não rodou
     */
    public static Map<ResourceLocation, EmiRecipeCategory> created() {
        synchronized (createdCategories) {
            // Map.copyOf yields an immutable snapshot; callers never see later clears or puts.
            return Map.copyOf(createdCategories);
        }
    }

    /**
     * Executa a tradução completa. Retorna true se o bridge tratou (mesmo sem
     * nada a traduzir); false se o JEI não estava disponível nesta execução
     */
    public static boolean bridge(EmiRegistry registry, IJeiRuntime runtime) {
        // A null runtime marks JEI unavailable and leaves the previous run's translated, yielded
        // and created sets untouched.
        if (runtime == null) {
            jeiAvailable = false;
            return false;
        }
        jeiAvailable = true;

        List<IRecipeCategory<?>> categories;
        try {
            // The stream is materialised with toList so the categories can be iterated and counted
            // in the summary log.
            categories = runtime.getRecipeManager().createRecipeCategoryLookup()
                    .get().toList();
        } catch (Throwable t) {
            Acto2Emi.LOGGER.warn("[jei-bridge] não foi possível listar categorias JEI: {}", t.toString());
            // Returns true because JEI was present; the failure is in listing categories, and the
            // previous results are left as they were.
            return true;
        }

        if (categories.isEmpty()) {
            Acto2Emi.LOGGER.info("[jei-bridge] JEI sem categorias de mod; nada a traduzir");
            // Returns before the clears below, so results from an earlier run survive an empty
            // category list.
            return true;
        }

        // Each run rebuilds the three result collections from scratch, so a type ceded last time
        // can be translated now and vice versa.
        translatedTypes.clear();
        synchronized (yieldedTypes) {
            yieldedTypes.clear();
        }
        synchronized (createdCategories) {
            createdCategories.clear();
        }
        // Both sets are computed once, before the loop, so categories added by this loop are not
        // counted as pre-existing.
        Set<ResourceLocation> existingIds = existingCategoryIds();
        Set<String> emiMods = emiHandledMods();

        int translatedCategories = 0;
        int translatedRecipes = 0;
        int vanillaOnly = 0;
        int failed = 0;
        int yieldedExisting = 0;
        int yieldedEmiMod = 0;
        int yieldedBlacklist = 0;
        int skippedVanilla = 0;
        List<String> translatedNames = new ArrayList<>();

        for (IRecipeCategory<?> jeiCategory : categories) {
            ResourceLocation typeId = typeIdOf(jeiCategory);
            // Categories whose type id cannot be read are skipped silently and appear in no
            // counter.
            if (typeId == null) continue;

            // tipos vanilla: só os catalisadores viram workstations das categorias do EMI
            if (isVanilla(typeId)) {
                // A vanilla type counts as handled only if at least one workstation was added;
                // unmapped paths or types with no catalysts fall into skippedVanilla.
                if (addVanillaWorkstations(registry, runtime, jeiCategory, typeId) > 0) {
                    vanillaOnly++;
                    continue;
                }
                skippedVanilla++;
                continue;
            }

            // cede se o tipo já tem categoria no EMI, com o id original ou o traduzido
            if (existingIds.contains(typeId) || existingIds.contains(JeiCategory.jeiId(typeId.toString()))) {
                cede(typeId);
                yieldedExisting++;
                continue;
            }
            // A namespace whose mod ships its own EMI plugin is always ceded, even if EMI has no
            // category for this particular type.
            if (emiMods.contains(typeId.getNamespace())) {
                cede(typeId);
                yieldedEmiMod++;
                continue;
            }
            if (Acto2Config.get().isTypeBlacklisted(typeId.toString())) {
                cede(typeId);
                yieldedBlacklist++;
                continue;
            }

            JeiCategory emiCategory;
            try {
                // Construction is attempted separately so a broken category counts as a failure
                // without touching the registry.
                emiCategory = new JeiCategory(jeiCategory);
            } catch (Throwable t) {
                failed++;
                continue;
            }

            try {
                // The category is registered before its workstations and recipes, which reference
                // it.
                registry.addCategory(emiCategory);
                // Recorded as soon as the category is registered; if a later step throws, the type
                // stays in createdCategories but not in translatedTypes.
                synchronized (createdCategories) {
                    createdCategories.put(typeId, emiCategory);
                }
                for (EmiIngredient catalyst : catalysts(runtime, jeiCategory)) {
                    registry.addWorkstation(emiCategory, catalyst);
                }
                // A category with zero translated recipes is still counted as translated.
                int recipes = translateRecipes(registry, runtime, emiCategory, jeiCategory);
                translatedCategories++;
                translatedRecipes += recipes;
                translatedTypes.add(typeId);
                translatedNames.add(typeId + "(" + recipes + ")");
            } catch (Throwable t) {
                failed++;
                Acto2Emi.LOGGER.warn("[jei-bridge] falha ao registrar {}: {}",
                        typeId, t.toString());
            }
        }

        Acto2Emi.LOGGER.info("[jei-bridge] categorias JEI={} | traduzidas={} receitas={} | vanilla so workstations={} | cedidas: cobertas={} mod-com-emi={} blacklist={} | vanilla ignoradas={} | falhas={}",
                categories.size(), translatedCategories, translatedRecipes, vanillaOnly,
                yieldedExisting, yieldedEmiMod, yieldedBlacklist, skippedVanilla, failed);
        if (!translatedNames.isEmpty()) {
            Acto2Emi.LOGGER.info("[jei-bridge] categorias traduzidas: {}", translatedNames);
        }
        return true;
    }

    private static ResourceLocation typeIdOf(IRecipeCategory<?> category) {
        try {
            RecipeType<?> type = category.getRecipeType();
            // A category without a recipe type yields null, which the caller treats as "skip".
            return type != null ? type.getUid() : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Ids de categoria já registrados no EMI —
     * base do critério de cessão
     */
    private static Set<ResourceLocation> existingCategoryIds() {
        Set<ResourceLocation> out = new HashSet<>();
        // Read at bridge time, so only categories registered before this point are seen as
        // covered.
        for (EmiRecipeCategory c : EmiBridge.categories()) {
            try {
                if (c.getId() != null) out.add(c.getId());
            } catch (Throwable ignored) {
                // categoria exótica
            }
        }
        return out;
    }

    /**
     * Namespaces que o EMI já cobre via suas próprias integrações
     */
    private static Set<String> emiHandledMods() {
        Set<String> out = new HashSet<>();
        try {
            // Reflection keeps the bridge working when this EMI internal class or method is
            // absent; in that case the set is empty and ceding relies only on id conflicts.
            Class<?> agnos = Class.forName("dev.emi.emi.platform.EmiAgnos");
            Object result = agnos.getMethod("getModsWithPlugins").invoke(null);
            // Any non-List result, or non-String elements, are ignored.
            if (result instanceof List<?> list) {
                for (Object o : list) if (o instanceof String s) out.add(s);
            }
        } catch (Throwable ignored) {
            // API interna indisponível: sem esse sinal, cedemos só por conflito de id
        }
        return out;
    }

    private static boolean isVanilla(ResourceLocation typeId) {
        return typeId.getNamespace().equals("minecraft");
    }

    /**
     * Adiciona os catalisadores do tipo JEI vanilla como workstations da
     * categoria vanilla correspondente do EMI
     */
    private static int addVanillaWorkstations(EmiRegistry registry, IJeiRuntime runtime,
                                              IRecipeCategory<?> jeiCategory, ResourceLocation typeId) {
        // Only the eleven paths mapped in vanillaTarget receive workstations; any other minecraft
        // type returns 0.
        EmiRecipeCategory target = vanillaTarget(typeId);
        if (target == null) return 0;
        int added = 0;
        for (EmiIngredient catalyst : catalysts(runtime, jeiCategory)) {
            try {
                // Each catalyst is tried independently so one rejected catalyst does not stop the
                // rest.
                registry.addWorkstation(target, catalyst);
                added++;
            } catch (Throwable ignored) {
                // catalisador exótico — seguir
            }
        }
        return added;
    }

    private static EmiRecipeCategory vanillaTarget(ResourceLocation typeId) {
        if (!typeId.getNamespace().equals("minecraft")) return null;
        // JEI path "anvil" maps to EMI anvil repairing; all other cases keep the same name on both
        // sides.
        return switch (typeId.getPath()) {
            case "crafting" -> VanillaEmiRecipeCategories.CRAFTING;
            case "smelting" -> VanillaEmiRecipeCategories.SMELTING;
            case "blasting" -> VanillaEmiRecipeCategories.BLASTING;
            case "smoking" -> VanillaEmiRecipeCategories.SMOKING;
            case "campfire_cooking" -> VanillaEmiRecipeCategories.CAMPFIRE_COOKING;
            case "stonecutting" -> VanillaEmiRecipeCategories.STONECUTTING;
            case "smithing" -> VanillaEmiRecipeCategories.SMITHING;
            case "anvil" -> VanillaEmiRecipeCategories.ANVIL_REPAIRING;
            case "brewing" -> VanillaEmiRecipeCategories.BREWING;
            case "fuel" -> VanillaEmiRecipeCategories.FUEL;
            case "composting" -> VanillaEmiRecipeCategories.COMPOSTING;
            default -> null;
        };
    }

    private static List<EmiIngredient> catalysts(IJeiRuntime runtime, IRecipeCategory<?> jeiCategory) {
        List<EmiIngredient> out = new ArrayList<>();
        try {
            // Catalysts that convert to an empty ingredient are dropped so EMI never receives
            // empty workstations.
            runtime.getRecipeManager().createRecipeCatalystLookup(jeiCategory.getRecipeType())
                    .get().map(JeiEmiMapper::toEmi).filter(s -> !s.isEmpty()).forEach(out::add);
        } catch (Throwable ignored) {
            // categoria sem catalisadores
        }
        return out;
    }

    private static int translateRecipes(EmiRegistry registry, IJeiRuntime runtime,
                                        EmiRecipeCategory emiCategory, IRecipeCategory<?> jeiCategory) {
        RecipeType<?> jeiType = jeiCategory.getRecipeType();
        int added = 0;
        // limite de receitas por tipo; 512 quando a config não define um valor positivo
        int limit = Acto2Config.get().maxRecipesPerType > 0 ? Acto2Config.get().maxRecipesPerType : 512;
        try {
            List<?> recipes = runtime.getRecipeManager()
                    .createRecipeLookup(jeiType).includeHidden().get().toList();
            int index = 0;
            for (Object recipe : recipes) {
                // The limit counts recipes actually added, not recipes examined, so skipped
                // recipes do not use up the quota.
                if (added >= limit) break;
                // The index advances for every recipe examined, including ones later skipped, so
                // synthetic ids stay tied to lookup position.
                index++;
                Optional<IRecipeLayoutDrawable<?>> layout = layoutFor(runtime, jeiCategory, recipe);
                if (layout.isEmpty()) continue;
                ResourceLocation emiId = emiIdFor(jeiType, layout.get(), index);
                if (emiId == null) continue;
                Optional<JeiRecipe> built = JeiRecipeBuilder.build(emiCategory, emiId, layout.get());
                if (built.isEmpty()) continue;
                registry.addRecipe(built.get());
                added++;
            }
        } catch (Throwable t) {
            Acto2Emi.LOGGER.warn("[jei-bridge] falha ao traduzir receitas de {}: {}",
                    jeiType.getUid(), t.toString());
        }
        return added;
    }

    private static Optional<IRecipeLayoutDrawable<?>> layoutFor(IJeiRuntime runtime,
                                                                IRecipeCategory<?> jeiCategory, Object recipe) {
        try {
            return runtime.getRecipeManager().createRecipeLayoutDrawable(
                    jeiCategory, recipe, runtime.getJeiHelpers().getFocusFactory().getEmptyFocusGroup());
        } catch (Throwable t) {
            return Optional.empty();
        }
    }

    /**
     * Id EMI da receita: o id original quando é um RecipeHolder, senão um id
     * sintético (tipo JEI + índice)
     */
    private static ResourceLocation emiIdFor(RecipeType<?> jeiType,
                                             IRecipeLayoutDrawable<?> layout, int index) {
        try {
            Object recipe = layout.getRecipe();
            // Recipes backed by a RecipeHolder keep their data-pack id, so the same recipe has the
            // same id in EMI.
            if (recipe instanceof RecipeHolder<?> holder) return holder.id();
            ResourceLocation uid = jeiType.getUid();
            // Example: type mymod:machines/press at index 3 gives
            // acto2emi:jei/mymod/machines_press/3; slashes in the path become underscores.
            return ResourceLocation.fromNamespaceAndPath("acto2emi",
                    "jei/" + uid.getNamespace() + "/" + uid.getPath().replace('/', '_') + "/" + index);
        } catch (Throwable t) {
            return null;
        }
    }

    private static void cede(ResourceLocation typeId) {
        synchronized (yieldedTypes) {
            // Keeps the list free of duplicates even if a type is ceded twice in one run.
            if (!yieldedTypes.contains(typeId)) yieldedTypes.add(typeId);
        }
    }
}
