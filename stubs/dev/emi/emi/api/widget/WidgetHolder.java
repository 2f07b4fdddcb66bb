// Stand-in for EMI's WidgetHolder (host: EMI): keeps, in order, what a recipe places in its view.
package dev.emi.emi.api.widget;

import dev.emi.emi.api.render.EmiTexture;
import dev.emi.emi.api.stack.EmiIngredient;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class WidgetHolder {
    private final List<Object> widgets = new ArrayList<>();

    public SlotWidget addSlot(EmiIngredient stack, int x, int y) {
        return add(new SlotWidget("slot", stack, x, y));
    }

    public SlotWidget addTank(EmiIngredient stack, int x, int y, int width, int height, int capacity) {
        return add(new SlotWidget("tank(" + width + "x" + height + ", " + capacity + ")", stack, x, y));
    }

    public void addTexture(EmiTexture texture, int x, int y) {
        widgets.add("texture " + texture.name() + " @" + x + "," + y);
    }

    /**
     * Color and shadow are ignored and nothing is returned here; EMI draws with both and returns
     * the TextWidget.
     */
    public void addText(Component text, int x, int y, int color, boolean shadow) {
        widgets.add("text \"" + text.getString() + "\" @" + x + "," + y);
    }

    /** One line for each widget placed. */
    public List<String> widgets() {
        return widgets.stream().map(String::valueOf).toList();
    }

    private SlotWidget add(SlotWidget slot) {
        widgets.add(slot);
        return slot;
    }
}
