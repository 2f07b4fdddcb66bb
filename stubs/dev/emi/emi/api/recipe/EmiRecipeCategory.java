// Stand-in for EMI's EmiRecipeCategory (host: EMI): a tab of recipes with an id and an icon.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.render.EmiRenderable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class EmiRecipeCategory implements EmiRenderable {
    private final ResourceLocation id;
    private final EmiRenderable icon;

    public EmiRecipeCategory(ResourceLocation id, EmiRenderable icon) {
        this.id = id;
        this.icon = icon;
    }

    public ResourceLocation getId() {
        return id;
    }

    public Component getName() {
        return Component.translatableWithFallback(
                "emi.category." + id.getNamespace() + "." + id.getPath().replace('/', '.'), id.toString());
    }

    @Override
    public void render(GuiGraphics draw, int x, int y, float delta) {
        icon.render(draw, x, y, delta);
    }
}
