/*
 * Tests how WorkstationResolver turns config specs into EMI ingredients, guesses workstations from
 * a recipe type's id when no spec resolves, and picks a category icon. The items registered once
 * for the class serve as candidates for both the specs and the guess.
 */
package com.obralor.acto2emi.discovery;

import static com.obralor.acto2emi.TestHost.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.obralor.acto2emi.config.Acto2Config;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Workstations from the config's specs or guessed from the type's id, and the category's icon. */
class WorkstationResolverTest {

    @BeforeAll
    static void host() throws Exception {
        config(null);
        // Names around metal_press give the guess candidates that differ only by suffix, while
        // other:metal_pressing has the same path in another namespace.
        for (String id : List.of("ws:metal_pressing", "ws:metal_press", "ws:metal_press_block", "ws:metal_presser",
                "ws:press_frame", "ws:oil_press", "ws:olive_press", "other:metal_pressing")) {
            item(id);
        }
        // The block and its block item have different names, so a block spec has to map to its
        // item.
        Block frame = Registry.register(BuiltInRegistries.BLOCK, rl("ws:frame_block"), new Block());
        Registry.register(BuiltInRegistries.ITEM, rl("ws:frame_item"), new BlockItem(frame));
        // The ws:presses tag holds the same two items that the glob ws:o*_press matches.
        BuiltInRegistries.ITEM.bindTag(rl("ws:presses"), item("ws:oil_press"), item("ws:olive_press"));
    }

    /**
     * Builds a TypeOverride with just an icon and workstation specs.
     */
    private static Acto2Config.TypeOverride override(String icon, String... workstations) {
        Acto2Config.TypeOverride o = new Acto2Config.TypeOverride();
        o.icon = icon;
        o.workstations.addAll(List.of(workstations));
        return o;
    }

    @Test
    void specsNameAnItemABlockATagOrAGlob() {
        assertEquals("ws:press_frame x1", WorkstationResolver.parse("ws:press_frame").toString());
        // Surrounding spaces are trimmed, and a block id yields that block's item.
        assertEquals("ws:frame_item x1", WorkstationResolver.parse(" ws:frame_block ").toString());
        assertEquals("[ws:oil_press x1, ws:olive_press x1]", WorkstationResolver.parse("#ws:presses").getEmiStacks().toString());
        assertEquals("[ws:oil_press x1, ws:olive_press x1]", WorkstationResolver.parse("ws:o*_press").getEmiStacks().toString());
        // An unknown id and a string that is not an id both parse to null.
        assertNull(WorkstationResolver.parse("ws:nothing"));
        assertNull(WorkstationResolver.parse("Not An Id"));
        // Specs that give nothing fall back to the guess from the type id.
        assertEquals("[ws:press_frame x1]", WorkstationResolver.resolve("ws:x", override(null, "ws:press_frame", "ws:none")).toString());
    }

    @Test
    void theGuessTakesTheThreeBestItemsOfTheTypesNamespace() {
        // ws:none resolves to nothing, so the guess from ws:metal_pressing supplies a single
        // ingredient of three stacks; ws:metal_presser and the other namespace's item are not
        // among them.
        List<EmiIngredient> guessed = WorkstationResolver.resolve("ws:metal_pressing", override(null, "ws:none"));
        assertEquals(1, guessed.size());
        assertEquals("[ws:metal_pressing x1, ws:metal_press x1, ws:metal_press_block x1]", guessed.get(0).getEmiStacks().toString());
        // Nothing in ws matches smelting, and an id without a colon has no namespace to search, so
        // both give an empty list.
        assertEquals(List.of(), WorkstationResolver.resolve("ws:smelting", null));
        assertEquals(List.of(), WorkstationResolver.resolve("noColon", null));
    }

    @Test
    void theIconIsTheOverrideThenTheFirstWorkstationThenTheFirstOutput() {
        List<EmiIngredient> workstations = List.of(WorkstationResolver.parse("#ws:presses"));
        List<EmiStack> outputs = List.of(EmiStack.EMPTY, EmiStack.of(item("ws:metal_press")));
        // The override's icon wins when it resolves; an unresolvable one falls back to the first
        // stack of the first workstation.
        assertEquals("ws:press_frame x1", WorkstationResolver.iconFor(override("ws:press_frame"), workstations, outputs).toString());
        assertEquals("ws:oil_press x1", WorkstationResolver.iconFor(override("ws:none"), workstations, outputs).toString());
        // With no workstations, the first non-empty output is used and EMPTY is skipped; with
        // nothing at all, the icon is EMPTY.
        assertEquals("ws:metal_press x1", WorkstationResolver.iconFor(null, List.of(), outputs).toString());
        assertEquals(EmiStack.EMPTY, WorkstationResolver.iconFor(null, List.of(), List.of()));
    }
}
