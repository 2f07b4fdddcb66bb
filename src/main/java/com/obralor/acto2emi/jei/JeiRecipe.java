package com.obralor.acto2emi.jei;

import com.obralor.acto2emi.Acto2Emi;
import com.obralor.acto2emi.config.Acto2Config;

import dev.emi.emi.api.recipe.BasicEmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.SlotWidget;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Receita EMI sintetica criada a partir de um layout do JEI.
 * Armazena slots posicionados (item/fluido) e a referencia a origem (categoria e
 * receita originais).
 */
public class JeiRecipe extends BasicEmiRecipe {

    /** Slot/tanque de uma receita JEI convertida para EMI. */
    public record JeiSlot(EmiIngredient ingredient, int x, int y, boolean output) {}

    private final List<JeiSlot> slots = new ArrayList<>();
    private final ResourceOrigin origin;

    public JeiRecipe(EmiRecipeCategory category, ResourceLocation id, IRecipeCategory<?> originCategory, Object originalRecipe) {
        // Width and height start at 20; addSlot grows them to fit each slot, because the viewer
        // reads the size before it calls addWidgets.
        super(category, id, 20, 20);
        this.origin = new ResourceOrigin(originCategory, originalRecipe);
    }

    void addSlot(EmiIngredient ing, int x, int y, boolean output) {
        // Null or empty ingredients are dropped here, so every stored slot has at least one EMI
        // stack or an ingredient EMI treats as non-empty.
        if (ing == null || ing.isEmpty()) return;
        slots.add(new JeiSlot(ing, x, y, output));
        // Size is the far edge of the farthest slot plus 4. For example, a slot at x 42 gives
        // 42 + 18 + 4 = 64.
        this.width = Math.max(this.width, x + 18 + 4);
        this.height = Math.max(this.height, y + 18 + 4);
    }

    /**
     * Returns a copy that cannot be modified, so callers cannot add slots without going through
     * addSlot.
     */
    public List<JeiSlot> slots() { return List.copyOf(slots); }

    public ResourceOrigin origin() { return origin; }

    @Override public List<EmiIngredient> getInputs() {
        List<EmiIngredient> out = new ArrayList<>();
        // Non-output slots are listed once each, in slot order, with duplicates removed by
        // EmiIngredient.areEqual.
        for (JeiSlot s : slots) if (!s.output()) if (!contains(out, s.ingredient())) out.add(s.ingredient());
        return out;
    }

    @Override public List<EmiIngredient> getCatalysts() {
        List<EmiIngredient> out = new ArrayList<>();
        // Only non-output slots with a negative y count as catalysts. The builder always places
        // slots at y of 2 or more, so its recipes report no catalysts here.
        for (JeiSlot s : slots) if (!s.output()) if (!contains(out, s.ingredient()))
            if (s.y() < 0) out.add(s.ingredient());
        return out;
    }

    @Override public List<EmiStack> getOutputs() {
        List<EmiStack> out = new ArrayList<>();
        for (JeiSlot s : slots) if (s.output())
            for (EmiStack st : s.ingredient().getEmiStacks()) if (!containsStack(out, st)) out.add(st);
        return out;
    }

    @Override public void addWidgets(WidgetHolder w) {
        for (JeiSlot s : slots) {
            List<EmiStack> stacks = s.ingredient().getEmiStacks();
            // A slot is drawn as a tank only when its first stack is a fluid. Mixed or empty slots
            // fall back to an ordinary item slot.
            boolean fluid = !stacks.isEmpty() && JeiEmiMapper.isFluid(stacks.get(0));
            if (fluid) {
                // Tank capacity is at least 1000, so a 250 mB fluid is shown as a quarter-full
                // tank rather than a full one.
                long amount = Math.max(1000, stacks.get(0).getAmount());
                w.addTank(s.ingredient(), s.x(), s.y(), 18, 18, (int) amount);
            } else {
                SlotWidget slot = w.addSlot(s.ingredient(), s.x(), s.y());
                // Only output item slots get the recipe context. Output fluid tanks do not get it.
                if (s.output()) slot.recipeContext(this);
            }
        }
    }


    /** Origem da receita: qual IRecipeCategory a gerou. */
    public record ResourceOrigin(IRecipeCategory<?> category, Object recipe) {
        public ResourceLocation typeId() {
            // JEI calls can throw inside a foreign category, so any failure yields a null id
            // instead of propagating.
            try { return category.getRecipeType().getUid(); } catch (Throwable t) { return null; }
        }
        public Component title() {
            try { return category.getTitle(); } catch (Throwable t) { return Component.empty(); }
        }
        /**
         * "?" is used when the recipe object is absent.
         */
        public String recipeClass() { return recipe == null ? "?" : recipe.getClass().getName(); }
    }

    private static boolean contains(List<EmiIngredient> list, EmiIngredient ing) {
        for (EmiIngredient e : list) if (EmiIngredient.areEqual(e, ing)) return true;
        return false;
    }

    private static boolean containsStack(List<EmiStack> list, EmiStack st) {
        for (EmiStack e : list) if (e.isEqual(st)) return true;
        return false;
    }

    /** Log de depuracao, ativo somente com a opcao debug da config. */
    static void debug(String msg, Object... args) {
        if (Acto2Config.get().debug) Acto2Emi.LOGGER.info("[jei-bridge] " + msg, args);
    }
}
