/*
 * Builds an EMI recipe from an ExtractedRecipe, laid out as catalysts on top, then a body row of
 * input fluids, an input item grid, an arrow, an output item grid and output fluids, then text
 * lines. The constructor splits and caps the lists, derives column counts, zone height and y
 * offsets, sets width and height, and fills BasicEmiRecipe's inputs, catalysts and outputs.
 * addWidgets places widgets from those same fields, so its x arithmetic has to match computeWidth.
 * Subclasses add drawing through addExtraWidgets, which runs last.
 */
package com.obralor.acto2emi.recipe;

import com.obralor.acto2emi.category.GenericMachineCategory;
import com.obralor.acto2emi.extract.ExtractedRecipe;
import com.obralor.acto2emi.util.EmiKinds;

import dev.emi.emi.api.recipe.BasicEmiRecipe;
import dev.emi.emi.api.render.EmiTexture;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * Receita EMI sintética construída a partir de uma receita extraída.
 * Layout vanilla padrão: grid compacto de itens (até 9 slots), zona fluida, seta, zona de
 * saída, info + catalisadores. Subclasses podem sobrescrever `addExtraWidgets` para
 * acrescentar elementos visuais.
 */
public class GenericMachineRecipe extends BasicEmiRecipe {

    // Medidas em pixels (slot 18x18)
    private static final int SLOT = 18;
    /**
     * PAD is the 2px border and gap, and STEP is an 18px slot plus PAD.
     */
    private static final int PAD = 2;
    private static final int STEP = 20;
    private static final int ARROW_W = 22;
    private static final int LINE_H = 9;
    private static final int TEXT_COLOR = 0x7F7F7F;

    private static final int MAX_PER_ROW = 3;  // 3x3 grid
    private static final int MAX_SLOTS = MAX_PER_ROW * MAX_PER_ROW;

    private final RecipeHolder<?> backing;
    private final List<EmiIngredient> itemInputs = new ArrayList<>();
    private final List<EmiIngredient> fluidInputs = new ArrayList<>();
    private final List<EmiStack> itemOutputs = new ArrayList<>();
    private final List<EmiStack> fluidOutputs = new ArrayList<>();
    private final List<EmiIngredient> catalystList = new ArrayList<>();
    private final List<String> infoLines = new ArrayList<>();

    private final int inCols;
    private final int outCols;
    private final int catCols;
    /**
     * zoneH is the height of the body row; bodyY is where that row starts below the catalysts, and
     * infoY is where the text starts below it.
     */
    private final int zoneH;
    private final int bodyY;
    private final int infoY;

    public GenericMachineRecipe(GenericMachineCategory category, RecipeHolder<?> holder, ExtractedRecipe ex, String strategy) {
        super(category, holder.id(), 0, 0);
        this.backing = holder;

        List<EmiIngredient> itemIn = EmiKinds.itemsOf(ex.inputs);
        List<EmiIngredient> fluidIn = EmiKinds.fluidsOf(ex.inputs);
        List<EmiStack> itemOut = EmiKinds.itemStacks(ex.outputs);
        List<EmiStack> fluidOut = EmiKinds.fluidStacks(ex.outputs);

        int droppedIn = 0, droppedOut = 0;
        // Only item lists are capped: 12 item inputs keep 9 and set droppedIn to 3, shown later as
        // "+3 entrada(s)". Fluids are not capped and just grow zoneH.
        if (itemIn.size() > MAX_SLOTS) { droppedIn = itemIn.size() - MAX_SLOTS; itemIn = itemIn.subList(0, MAX_SLOTS); }
        if (itemOut.size() > MAX_SLOTS) { droppedOut = itemOut.size() - MAX_SLOTS; itemOut = itemOut.subList(0, MAX_SLOTS); }
        itemInputs.addAll(itemIn);
        fluidInputs.addAll(fluidIn);
        itemOutputs.addAll(itemOut);
        fluidOutputs.addAll(fluidOut);
        List<EmiIngredient> cats = ex.catalysts;
        if (cats.size() > MAX_SLOTS) cats = cats.subList(0, MAX_SLOTS);
        catalystList.addAll(cats);

        this.inCols = cols(itemInputs.size());
        this.outCols = cols(itemOutputs.size());
        this.catCols = Math.min(MAX_PER_ROW, Math.max(1, catalystList.size()));

        // An empty catalyst list takes no rows; 4 catalysts use 3 columns and 2 rows.
        int catRows = catalystList.isEmpty() ? 0 : ceilDiv(catalystList.size(), catCols);
        int inRows  = ceilDiv(itemInputs.size(), Math.max(1, inCols));
        int outRows = ceilDiv(itemOutputs.size(), Math.max(1, outCols));
        // The tallest of the two item grids and the two fluid columns, never below one slot: 5
        // item inputs (2 rows, 40) and 1 output fluid (20) give 40.
        this.zoneH = Math.max(SLOT, Math.max(Math.max(inRows * STEP, fluidInputs.size() * STEP),
                                          Math.max(outRows * STEP, fluidOutputs.size() * STEP)));

        // With 2 catalyst rows bodyY is 2 + 40 = 42, and with zoneH 40 infoY is 42 + 40 + 2 = 84.
        this.bodyY = PAD + catRows * STEP;
        this.infoY = bodyY + zoneH + PAD;

        // Lines follow a fixed order (time, energy, experience, then the dropped counts), each
        // added only when its value is positive.
        if (ex.time > 0) {
            infoLines.add(formatTime(ex.time));
        }
        if (ex.energy > 0) {
            infoLines.add(ex.energy + " FE");
        }
        if (ex.experience > 0) {
            infoLines.add(String.format(Locale.ROOT, "%.1f XP", ex.experience));
        }
        if (droppedIn > 0) infoLines.add("+" + droppedIn + " entrada(s)");
        if (droppedOut > 0) infoLines.add("+" + droppedOut + " saida(s)");

        this.width = computeWidth();
        // With no catalysts, zoneH 40 and two info lines, infoY is 44 and height is 44 + 18 + 2 =
        // 64.
        this.height = Math.max(SLOT, infoY + infoLines.size() * LINE_H + PAD);

        // registra nas listas do BasicEmiRecipe
        for (EmiIngredient i : itemInputs) this.inputs.add(i);
        // Fluids are registered after items here and in the outputs below, so item entries come
        // first in what BasicEmiRecipe reports.
        for (EmiIngredient i : fluidInputs) this.inputs.add(i);
        for (EmiIngredient c : catalystList) this.catalysts.add(c);
        for (EmiStack s : itemOutputs) this.outputs.add(s);
        for (EmiStack s : fluidOutputs) this.outputs.add(s);
    }

    public RecipeHolder<?> getBacking() { return this.backing; }

    @Override
    public RecipeHolder<?> getBackingRecipe() { return backing; }

    // ---------------- Layout ----------------

    private int computeWidth() {
        int fluidInW = fluidInputs.isEmpty() ? 0 : STEP;
        int fluidOutW = fluidOutputs.isEmpty() ? 0 : STEP;
        int inW = inCols == 0 ? 0 : inCols * STEP - PAD;
        int outW = outCols == 0 ? 0 : outCols * STEP - PAD;
        int catW = catalystList.isEmpty() ? 0 : catCols * STEP - PAD;
        // Input fluid column, input grid, gap, arrow, gap, output grid and output fluid column;
        // grids subtract PAD since the last column needs no trailing gap. 5 inputs (58) and 1
        // output (18) with no fluids give 102, so width is 106.
        int core = fluidInW + inW + PAD + ARROW_W + PAD + outW + fluidOutW;
        // A catalyst row wider than the body row decides the width instead.
        return PAD + Math.max(core, catW) + PAD;
    }

    @Override
    public void addWidgets(WidgetHolder w) {
        // Catalisadores (topo)
        for (int i = 0; i < catalystList.size(); i++) {
            int cx = PAD + (i % catCols) * STEP;
            int cy = PAD + (i / catCols) * STEP;
            w.addSlot(catalystList.get(i), cx, cy);
        }

        // Input: fluidos à esquerda + grade de itens
        int fx = PAD, ix = PAD + (fluidInputs.isEmpty() ? 0 : STEP);
        for (int i = 0; i < fluidInputs.size(); i++) {
            EmiIngredient ing = fluidInputs.get(i);
            // Tank capacity is the ingredient's largest amount from EmiKinds, but at least 1000.
            w.addTank(ing, fx, bodyY + i * STEP, SLOT, SLOT, (int) Math.max(1000, EmiKinds.maxAmount(ing)));
        }
        for (int i = 0; i < itemInputs.size(); i++) {
            int cx = ix + (i % inCols) * STEP;
            int cy = bodyY + (i / inCols) * STEP;
            w.addSlot(itemInputs.get(i), cx, cy);
        }

        // Seta centralizada vertical
        int leftW = (fluidInputs.isEmpty() ? 0 : STEP) + (inCols == 0 ? 0 : inCols * STEP - PAD);
        // Mirrors computeWidth's left part: 3 input columns and no fluids give leftW 58 and the
        // arrow at x 62.
        int arrowX = PAD + leftW + PAD;
        // The arrow sits (zoneH - 15) / 2 below bodyY, for example 12 when zoneH is 40.
        w.addTexture(EmiTexture.FULL_ARROW, arrowX, bodyY + (zoneH - 15) / 2);

        // Output: grade + fluido à direita
        int ox = arrowX + ARROW_W + PAD;
        for (int i = 0; i < itemOutputs.size(); i++) {
            int cx = ox + (i % outCols) * STEP;
            int cy = bodyY + (i / outCols) * STEP;
            w.addSlot(itemOutputs.get(i), cx, cy).recipeContext(this);
        }
        // Output fluids start one full STEP past the first output column per column; with no
        // output items they start at ox.
        int fox = ox + (outCols == 0 ? 0 : outCols * STEP);
        for (int i = 0; i < fluidOutputs.size(); i++) {
            EmiStack s = fluidOutputs.get(i);
            w.addTank(s, fox, bodyY + i * STEP, SLOT, SLOT, (int) Math.max(1000, s.getAmount()));
        }

        // Texto de info (rodapé)
        for (int i = 0; i < infoLines.size(); i++) {
            w.addText(Component.literal(infoLines.get(i)), PAD, infoY + i * LINE_H, TEXT_COLOR, false);
        }

        addExtraWidgets(w);
    }

    /** Hook para subclasses desenharem elementos extras. */
    protected void addExtraWidgets(WidgetHolder w) {}

    // ---------------- helpers ----------------

    private static int cols(int n) {
        // 0 or 1 items keep their count as columns, 2 to 4 use two columns, and 5 or more use
        // three.
        if (n <= 1) return Math.max(n, 0);
        if (n <= 4) return 2;
        return MAX_PER_ROW;
    }

    private static int ceilDiv(int a, int b) {
        // Rounds up, so 5 and 3 give 2; a divisor of zero or less gives 0.
        return b <= 0 ? 0 : (a + b - 1) / b;
    }

    private static String formatTime(int ticks) {
        // Under 20 ticks the raw count is shown, such as "8 t"; otherwise seconds with one
        // decimal, 30 ticks giving "1.5 s", and Locale.ROOT keeps a dot as the separator.
        if (ticks < 20) return ticks + " t";
        return String.format(Locale.ROOT, "%.1f s", ticks / 20.0);
    }

    /** ID sintético no namespace "acto2emi". */
    public static ResourceLocation syntheticId(String path) {
        return ResourceLocation.fromNamespaceAndPath("acto2emi", path);
    }
}
