// Stand-in for EMI's EmiStack (host: EMI): one item or fluid with an amount and a chance.
package dev.emi.emi.api.stack;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class EmiStack implements EmiIngredient {
    public static final EmiStack EMPTY = new EmiStack(null, 0);

    /** An Item or a Fluid; null for the empty stack. */
    private final Object key;
    private long amount;
    private float chance = 1;

    private EmiStack(Object key, long amount) {
        this.key = key;
        this.amount = amount;
    }

    public static EmiStack of(ItemStack stack) {
        // The stack's data components are dropped here; EMI keeps them on the EmiStack.
        return stack.isEmpty() ? EMPTY : of(stack.getItem(), stack.getCount());
    }

    public static EmiStack of(ItemLike item) {
        return of(item, 1);
    }

    public static EmiStack of(ItemLike item, long amount) {
        Item i = item.asItem();
        return i == Items.AIR ? EMPTY : new EmiStack(i, amount);
    }

    public static EmiStack of(Fluid fluid, long amount) {
        return fluid == Fluids.EMPTY ? EMPTY : new EmiStack(fluid, amount);
    }

    public Object getKey() {
        return key;
    }

    public Object getId() {
        if (key == null) {
            return "empty";
        }
        return key instanceof Fluid f ? BuiltInRegistries.FLUID.getKey(f) : BuiltInRegistries.ITEM.getKey((Item) key);
    }

    @Override
    public List<EmiStack> getEmiStacks() {
        return List.of(this);
    }

    @Override
    public long getAmount() {
        return amount;
    }

    @Override
    public EmiStack setAmount(long amount) {
        this.amount = amount;
        return this;
    }

    public float getChance() {
        return chance;
    }

    public EmiStack setChance(float chance) {
        this.chance = chance;
        return this;
    }

    @Override
    public EmiStack copy() {
        EmiStack c = new EmiStack(key, amount);
        c.chance = chance;
        return c;
    }

    /** Same item or fluid, whatever the amount. */
    public boolean isEqual(EmiStack other) {
        // Compares only the item or fluid here; EMI also compares the stacks' data components.
        return key == other.key;
    }

    @Override
    public boolean isEmpty() {
        return key == null || amount == 0;
    }

    @Override
    public String toString() {
        if (key == null) {
            return "empty";
        }
        String s = getId() + " x" + amount;
        return chance < 1 ? s + String.format(Locale.ROOT, " (%.0f%%)", chance * 100) : s;
    }
}
