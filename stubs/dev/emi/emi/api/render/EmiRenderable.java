// Stand-in for EMI's EmiRenderable (host: EMI): something EMI draws in a 16x16 slot.
package dev.emi.emi.api.render;

import net.minecraft.client.gui.GuiGraphics;

@FunctionalInterface
public interface EmiRenderable {
    void render(GuiGraphics draw, int x, int y, float delta);
}
