// Stand-in for EMI's EmiDrawContext (host: EMI): EMI's drawing helpers over the game's GuiGraphics.
package dev.emi.emi.runtime;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class EmiDrawContext {
    private final GuiGraphics raw;

    private EmiDrawContext(GuiGraphics raw) {
        this.raw = raw;
    }

    public static EmiDrawContext wrap(GuiGraphics raw) {
        return new EmiDrawContext(raw);
    }

    public GuiGraphics raw() {
        return raw;
    }

    /**
     * Records x unchanged, while EMI's method centres the text on x.
     */
    public void drawCenteredTextWithShadow(Component text, int x, int y) {
        raw.draw("text \"" + text.getString() + "\" centred", x, y);
    }
}
