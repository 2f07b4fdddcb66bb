package com.obralor.acto2emi.category;

import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * {@link dev.emi.emi.api.recipe.EmiRecipeCategory} generica para um tipo de receita. O
 * id da categoria ({@code acto2emi:<namespace>/<path>}) e derivado apenas do id
 * do tipo.
 */
public class GenericMachineCategory extends EmiRecipeCategory {

    private final String recipeTypeId;
    private final List<EmiIngredient> workstations;
    private final Component title;

    public GenericMachineCategory(ResourceLocation id, EmiStack icon, String recipeTypeId,
                                  List<EmiIngredient> workstations, Component title) {
        super(id, icon);
        this.recipeTypeId = recipeTypeId;
        // A null workstation list is stored as an empty immutable list, so getWorkstations never
        // returns null.
        this.workstations = workstations == null ? List.of() : workstations;
        this.title = title;
    }

    /** id deterministico da categoria para um tipo, sem depender do registry. */
    public static ResourceLocation categoryId(String typeId) {
        // Only the first colon splits namespace from path, so "a:b:c" gives namespace "a" and path
        // "b:c". An id with no colon falls under the "generic" namespace.
        int i = typeId.indexOf(':');
        String ns = i < 0 ? "generic" : typeId.substring(0, i);
        String path = i < 0 ? typeId : typeId.substring(i + 1);
        // This must stay deterministic, because the same type string has to map to the same
        // category id on every run. Example: "create:haunting" gives "acto2emi:create/haunting".
        return ResourceLocation.fromNamespaceAndPath("acto2emi", ns + "/" + path);
    }

    /**
     * Chave de traducao para o titulo da categoria. Ex.: {@code blocks:crushing}
     * vira {@code emi.category.acto2emi.blocks.crushing}.
     */
    public static String translationKey(String typeId) {
        int i = typeId.indexOf(':');
        String ns = i < 0 ? "generic" : typeId.substring(0, i);
        String path = i < 0 ? typeId : typeId.substring(i + 1);
        // Slashes in the path become dots, so "bluenvs:loot/sand" gives the key
        // "emi.category.acto2emi.bluenvs.loot.sand".
        return "emi.category.acto2emi." + ns + "." + path.replace('/', '.');
    }

    /**
     * Titulo "bonito" derivado do path do tipo. Ex.: {@code blocks:crushing}
     * -> "Crushing", {@code create:haunting} -> "Haunting",
     * {@code bluenvs:loot/sand} -> "Loot Sand".
     */
    public static String prettify(String typeId) {
        int i = typeId.indexOf(':');
        String path = i < 0 ? typeId : typeId.substring(i + 1);
        StringBuilder sb = new StringBuilder();
        // Slashes and underscores both split words. Empty pieces from "__" or a leading "/" are
        // skipped, so no double spaces appear.
        for (String word : path.replace('/', '_').split("_")) {
            if (word.isEmpty()) continue;
            if (!sb.isEmpty()) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        // If the path has no letters left, for example "_" or an empty path, the raw type id is
        // returned so the title is never blank.
        return sb.isEmpty() ? typeId : sb.toString();
    }

    public String getRecipeTypeId() {
        return recipeTypeId;
    }

    public List<EmiIngredient> getWorkstations() {
        return workstations;
    }

    @Override
    public Component getName() {
        // A null title falls back to the name the base category builds from its id.
        return title != null ? title : super.getName();
    }
}
