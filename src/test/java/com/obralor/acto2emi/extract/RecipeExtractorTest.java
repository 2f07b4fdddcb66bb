/*
 * Covers the three ways RecipeExtractor reads a recipe into inputs, catalysts, outputs, time,
 * energy and experience. Reflection over the recipe's fields comes first, and the vanilla
 * getIngredients and getResultItem fill what it left empty. A recipe with neither is encoded
 * through its serializer's codec and read as JSON. The strategy string records which paths gave
 * results, joined with "+".
 */
package com.obralor.acto2emi.extract;

import static com.obralor.acto2emi.TestHost.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.obralor.acto2emi.TestHost.ModRecipe;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.common.crafting.SizedIngredient;
import net.neoforged.neoforge.fluids.FluidStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The three ways a recipe is read: its fields, the vanilla API, its serializer's codec. */
class RecipeExtractorTest {

    @BeforeAll
    static void host() throws Exception {
        config(null);
    }

    /**
     * chancePercent is on a 0 to 100 scale, and count is read from the same record.
     */
    record Drop(Item item, int count, float chancePercent) {
    }

    static class MachineRecipe extends ModRecipe {
        /**
         * A sized ingredient carries its count, so the input shows as x3.
         */
        final SizedIngredient ingredient = new SizedIngredient(Ingredient.of(item("ex:ore")), 3);
        /**
         * A field named tool is read as a catalyst.
         */
        final Ingredient tool = Ingredient.of(item("ex:hammer"));
        /**
         * An Either holding a fluid still gives an output of 250 ex:slurry.
         */
        final Either<ItemStack, FluidStack> byproduct = Either.right(new FluidStack(fluid("ex:slurry"), 250));
        final List<Drop> drops = List.of(new Drop(item("ex:dust"), 2, 100), new Drop(item("ex:gem"), 1, 5));
        /**
         * duration, powerPerTick and experience land in time, energy and experience.
         */
        final int duration = 80;
        final long powerPerTick = 30;
        final float experience = 0.7f;

        MachineRecipe() {
            super(type("ex:machine"));
        }
    }

    @Test
    void reflectionReadsRolesChanceCountTimeAndEnergyFromFieldNames() {
        ExtractedRecipe ex = RecipeExtractor.extract(holder("ex:m", new MachineRecipe()), RegistryAccess.EMPTY);
        assertEquals("reflection", ex.strategy);
        assertEquals("[ex:ore x3]", ex.inputs.toString());
        assertEquals("[ex:hammer x1]", ex.catalysts.toString());
        // "chancePercent" 100 is no chance; 5 is 5 %. The sibling "count" sets the amount.
        assertEquals("[ex:slurry x250, ex:dust x2, ex:gem x1 (5%)]", ex.outputs.toString());
        assertEquals(80, ex.time);
        assertEquals(30, ex.energy);
        assertEquals(0.7f, ex.experience);
    }

    static class OpaqueRecipe extends ModRecipe {
        /**
         * A string field gives reflection nothing to read.
         */
        final String data = "ex:ore -> ex:dust";

        OpaqueRecipe() {
            super(type("ex:opaque"));
        }

        @Override
        public List<Ingredient> getIngredients() {
            return List.of(Ingredient.of(item("ex:ore")));
        }

        @Override
        public ItemStack getResultItem(RegistryAccess registries) {
            return stack("ex:dust", 2);
        }
    }

    @Test
    void theVanillaApiFillsWhatReflectionFoundNothingFor() {
        ExtractedRecipe ex = RecipeExtractor.extract(holder("ex:o", new OpaqueRecipe()), RegistryAccess.EMPTY);
        // "none" marks that reflection found nothing, and each vanilla call that filled a part is
        // appended.
        assertEquals("none+vanilla_in+vanilla_out", ex.strategy);
        assertEquals("[ex:ore x1]", ex.inputs.toString());
        assertEquals("[ex:dust x2]", ex.outputs.toString());
    }

    static class CodecOnlyRecipe extends ModRecipe {
        /**
         * The codec writes fluid_input with fluid and amount, a catalyst given as a tag, a list of
         * results with item, count and chance, a group and a processing_time.
         */
        static final RecipeSerializer<CodecOnlyRecipe> SERIALIZER = () -> MapCodec.of(
                MapCodec.field("fluid_input", MapCodec.of(
                        MapCodec.field("fluid", Codec.STRING, (CodecOnlyRecipe r) -> "ex:slurry"),
                        MapCodec.field("amount", Codec.NUMBER, r -> 500)).codec(), r -> r),
                MapCodec.field("catalyst", MapCodec.of(
                        MapCodec.field("tag", Codec.STRING, (CodecOnlyRecipe r) -> "ex:molds")).codec(), r -> r),
                MapCodec.field("results", MapCodec.of(
                        MapCodec.field("item", Codec.STRING, (CodecOnlyRecipe r) -> "ex:gem"),
                        MapCodec.field("count", Codec.NUMBER, r -> 2),
                        MapCodec.field("chance", Codec.NUMBER, r -> 0.5)).codec().listOf(), r -> List.of(r)),
                MapCodec.field("group", Codec.STRING, r -> "ex:ore"),
                MapCodec.field("processing_time", Codec.NUMBER, r -> 60));

        CodecOnlyRecipe() {
            super(type("ex:codec"));
        }

        @Override
        public RecipeSerializer<?> getSerializer() {
            return SERIALIZER;
        }
    }

    @Test
    void theCodecFallbackReadsTheRecipeEncodedAsJson() {
        // Bound before extraction so that ex:molds has a member.
        net.minecraft.core.registries.BuiltInRegistries.ITEM.bindTag(rl("ex:molds"), item("ex:mold"));
        ExtractedRecipe ex = RecipeExtractor.extract(holder("ex:c", new CodecOnlyRecipe()), RegistryAccess.EMPTY);
        // Reflection found nothing and no vanilla part was used, so only the codec path is
        // recorded.
        assertEquals("none+codec", ex.strategy);
        // fluid_input with amount 500 becomes an input of 500 ex:slurry.
        assertEquals("[ex:slurry x500]", ex.inputs.toString());
        assertEquals(List.of(TagKey.create(Registries.ITEM, rl("ex:molds"))),
                ex.catalysts.stream().map(c -> ((dev.emi.emi.api.stack.TagEmiIngredient) c).key).toList());
        // "group" names no item even when its value is an id.
        assertEquals("[ex:gem x2 (50%)]", ex.outputs.toString());
        assertEquals(60, ex.time);
        assertEquals(true, ex.isValid());
    }
}
