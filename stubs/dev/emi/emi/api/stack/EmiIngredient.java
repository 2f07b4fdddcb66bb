// Stand-in for EMI's EmiIngredient (host: EMI): the stacks a slot accepts, with an amount.
package dev.emi.emi.api.stack;

import dev.emi.emi.api.render.EmiRenderable;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public interface EmiIngredient extends EmiRenderable {
    List<EmiStack> getEmiStacks();

    long getAmount();

    EmiIngredient setAmount(long amount);

    EmiIngredient copy();

    default boolean isEmpty() {
        return getEmiStacks().stream().allMatch(EmiStack::isEmpty);
    }

    @Override
    default void render(GuiGraphics draw, int x, int y, float delta) {
        render(draw, x, y, delta, -1);
    }

    default void render(GuiGraphics draw, int x, int y, float delta, int flags) {
        // Draws the ingredient's toString text here, where EMI renders the item or fluid itself.
        draw.draw(toString(), x, y);
    }

    static EmiIngredient of(Ingredient ingredient) {
        if (ingredient.tag() != null) {
            return of(ingredient.tag());
        }
        List<EmiStack> stacks = new ArrayList<>();
        for (ItemStack s : ingredient.getItems()) {
            stacks.add(EmiStack.of(s));
        }
        return of(stacks);
    }

    static EmiIngredient of(TagKey<?> tag) {
        return of(tag, 1);
    }

    static EmiIngredient of(TagKey<?> tag, long amount) {
        return new TagEmiIngredient(tag, amount);
    }

    static EmiIngredient of(List<? extends EmiIngredient> list) {
        if (list.isEmpty()) {
            return EmiStack.EMPTY;
        }
        return list.size() == 1 ? list.get(0) : new ListEmiIngredient(list, list.get(0).getAmount());
    }

    /** Equal when both list the same stacks, whatever their amounts. */
    static boolean areEqual(EmiIngredient a, EmiIngredient b) {
        List<EmiStack> as = a.getEmiStacks();
        List<EmiStack> bs = b.getEmiStacks();
        if (as.size() != bs.size()) {
            return false;
        }
        for (int i = 0; i < as.size(); i++) {
            if (!as.get(i).isEqual(bs.get(i))) {
                return false;
            }
        }
        return true;
    }
}
