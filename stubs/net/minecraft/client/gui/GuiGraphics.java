// Stand-in for Minecraft's GuiGraphics (host: Minecraft, the renderer): it draws nothing and keeps a
// line for each thing drawn, with its position.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    private final List<String> drawn = new ArrayList<>();

    public void draw(String what, int x, int y) {
        drawn.add(what + " @" + x + "," + y);
    }

    public List<String> drawn() {
        return drawn;
    }
}
