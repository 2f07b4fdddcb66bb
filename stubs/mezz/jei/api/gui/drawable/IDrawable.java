// Stand-in for JEI's IDrawable (host: JEI): something JEI draws, such as a category's icon.
package mezz.jei.api.gui.drawable;

import net.minecraft.client.gui.GuiGraphics;

public interface IDrawable {
    int getWidth();

    int getHeight();

    void draw(GuiGraphics graphics, int x, int y);
}
