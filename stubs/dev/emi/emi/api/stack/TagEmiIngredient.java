// Stand-in for EMI's TagEmiIngredient (host: EMI): every entry of an item or fluid tag.
package dev.emi.emi.api.stack;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class TagEmiIngredient implements EmiIngredient {
    public final TagKey<?> key;
    private long amount;

    public TagEmiIngredient(TagKey<?> key, long amount) {
        this.key = key;
        this.amount = amount;
    }

    @Override
    public List<EmiStack> getEmiStacks() {
        ResourceLocation tag = key.location();
        if (key.isFor(Registries.FLUID)) {
            return BuiltInRegistries.FLUID.getTag(tag).stream().map(f -> EmiStack.of(f, amount)).toList();
        }
        if (key.isFor(Registries.ITEM)) {
            return BuiltInRegistries.ITEM.getTag(tag).stream().map(i -> EmiStack.of(i, amount)).toList();
        }
        return List.of();
    }

    @Override
    public long getAmount() {
        return amount;
    }

    @Override
    public TagEmiIngredient setAmount(long amount) {
        this.amount = amount;
        return this;
    }

    @Override
    public TagEmiIngredient copy() {
        return new TagEmiIngredient(key, amount);
    }

    @Override
    public String toString() {
        return "#" + key.location() + " x" + amount;
    }
}
