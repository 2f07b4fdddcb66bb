package com.obralor.acto2emi.jei;

import dev.emi.emi.api.EmiApi;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.render.EmiRenderable;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.runtime.EmiDrawContext;

import java.util.List;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Categoria EMI de uma categoria JEI de mod.
 * Ícone e título derivam do IRecipeCategory de origem.
 */
public final class JeiCategory extends EmiRecipeCategory {

    private final IRecipeCategory<?> origin;

    public JeiCategory(IRecipeCategory<?> origin) {
        // The id and icon are derived before the field is assigned, so both helpers take origin as
        // a parameter instead of reading the field.
        super(jeiId(recipeTypeId(origin)), iconRenderable(origin));
        this.origin = origin;
    }

    public IRecipeCategory<?> origin() {
        return origin;
    }

    /**
     * Id EMI determinístico de um tipo JEI.
     */
    public static ResourceLocation jeiId(String jeiTypeId) {
        // Example: "mymod:press" gives acto2emi:jei/mymod/press. An unreadable type gives
        // acto2emi:jei/unknown.
        return ResourceLocation.fromNamespaceAndPath("acto2emi",
                "jei/" + jeiTypeId.replace(':', '/'));
    }

    /**
     * Chave de tradução da categoria (override opcional via arquivo de idioma)
     */
    public static String translationKey(String jeiTypeId) {
        // Example: "mymod:machines/press" gives emi.category.acto2emi.jei.mymod.machines.press.
        return "emi.category.acto2emi.jei."
                + jeiTypeId.replace(':', '.').replace('/', '.');
    }

    public static String recipeTypeId(IRecipeCategory<?> origin) {
        try {
            ResourceLocation uid = origin.getRecipeType().getUid();
            // Never throws; "unknown" stands in for a missing or unreadable type.
            return uid == null ? "unknown" : uid.toString();
        } catch (Throwable t) {
            return "unknown";
        }
    }

    @Override
    public Component getName() {
        // fallback = título original da categoria como veio do JEI
        Component fallback = safeTitle();
        // A language entry for the key overrides the JEI title; without one, the JEI title (or the
        // type id) is shown.
        return Component.translatableWithFallback(translationKey(recipeTypeId(origin)), fallback.getString());
    }

    private Component safeTitle() {
        try {
            Component t = origin.getTitle();
            return t != null ? t : Component.literal(recipeTypeId(origin));
        } catch (Throwable t) {
            return Component.literal(recipeTypeId(origin));
        }
    }

    private static EmiRenderable iconRenderable(IRecipeCategory<?> origin) {
        // The three fallbacks run on every render, so changes in JEI icons or EMI workstations
        // show up without rebuilding the category.
        return (raw, x, y, delta) -> {
            EmiDrawContext context = EmiDrawContext.wrap(raw);
            // 1) ícone do próprio JEI (onde o mod fornece um)
            try {
                IDrawable icon = origin.getIcon();
                // Zero-size icons are treated as absent so they do not hide the workstation
                // fallback.
                if (icon != null && icon.getWidth() > 0 && icon.getHeight() > 0) {
                    // Centres the icon in a 16x16 slot; e.g. a 12-wide icon is drawn 2 pixels
                    // right of x.
                    icon.draw(context.raw(), x + (16 - icon.getWidth()) / 2,
                            y + (16 - icon.getHeight()) / 2);
                    return;
                }
            } catch (Throwable ignored) {
                // cai no fallback de bancada
            }
            // 2) fallback: primeira workstation registrada no EMI para a categoria
            try {
                List<EmiIngredient> workstations =
                        EmiApi.getRecipeManager().getWorkstations(new JeiCategory(origin));
                if (!workstations.isEmpty()) {
                    workstations.get(0).render(context.raw(), x, y, delta, 1);
                    return;
                }
            } catch (Throwable ignored) {
                // último recurso: iniciais do título, centralizadas no slot
            }
            // Not guarded: a throwing or null title here propagates out of the render call.
            String title = origin.getTitle().getString();
            // Up to two characters of the title; an empty title shows "?".
            String initials = title.isEmpty() ? "?" : title.substring(0, Math.min(2, title.length()));
            context.drawCenteredTextWithShadow(Component.literal(initials), x + 8, y + 2);
        };
    }
}
