/*
 * Turns a recipe type id into workstation ingredients and an icon stack for EMI display. resolve
 * tries the override's workstation specs first, parsing each with parse as a tag, a single id or a
 * glob. If none of them yields anything, it falls back to heuristic, which scores items in the
 * type's namespace by how their ids overlap the type path. iconFor then picks the override icon,
 * else the first stack of the first non-empty workstation, else the first non-empty output.
 * Nothing is cached; each call reads the game registries directly.
 */
package com.obralor.acto2emi.discovery;

import com.obralor.acto2emi.config.Acto2Config;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

public final class WorkstationResolver {

    private static final int MAX_HEURISTIC = 3;
    private static final int MIN_SCORE = 45;

    private WorkstationResolver() {}

    public static List<EmiIngredient> resolve(String typeId, Acto2Config.TypeOverride override) {
        // A spec that throws or parses to nothing is skipped; if every spec fails, the heuristic
        // runs as though no override were set.
        if (override != null && !override.workstations.isEmpty()) {
            List<EmiIngredient> configured = new ArrayList<>();
            for (String spec : override.workstations) {
                try {
                    EmiIngredient ing = parse(spec);
                    if (ing != null && !ing.isEmpty()) configured.add(ing);
                } catch (Throwable ignored) {}
            }
            if (!configured.isEmpty()) return configured;
        }
        return heuristic(typeId);
    }

    /** Accepts "#tag", a plain item/block id, or a glob pattern over item ids. */
    public static EmiIngredient parse(String spec) {
        if (spec == null || spec.isBlank()) return null;
        spec = spec.trim();

        if (spec.startsWith("#")) {
            ResourceLocation tag = ResourceLocation.tryParse(spec.substring(1));
            if (tag == null) return null;
            return EmiIngredient.of(TagKey.create(Registries.ITEM, tag));
        }

        // Without '*' or '?' the spec is an exact id. The item registry is tried first, then a
        // block that has an item form, so a block id resolves to its item.
        if (spec.indexOf('*') < 0 && spec.indexOf('?') < 0) {
            ResourceLocation id = ResourceLocation.tryParse(spec);
            if (id == null) return null;
            // The item registry hands back AIR for an unknown id, which is why AIR is compared
            // rather than null.
            Item item = BuiltInRegistries.ITEM.get(id);
            if (item != Items.AIR) return EmiStack.of(item);

            Block block = BuiltInRegistries.BLOCK.getOptional(id).orElse(null);
            if (block != null && block.asItem() != Items.AIR) return EmiStack.of(block.asItem());
            return null;
        }

        Pattern p = Acto2Config.glob(spec);
        List<EmiStack> stacks = new ArrayList<>();
        for (ResourceLocation key : BuiltInRegistries.ITEM.keySet()) {
            // Glob matches stop at 32 items, taken in registry key-set order.
            if (stacks.size() >= 32) break;
            if (p.matcher(key.toString()).matches()
                    && BuiltInRegistries.ITEM.get(key) != Items.AIR) {
                stacks.add(EmiStack.of(BuiltInRegistries.ITEM.get(key)));
            }
        }
        return stacks.isEmpty() ? null : EmiIngredient.of(stacks);
    }

    /** Guesses workstations from items in the type's namespace whose ids resemble the type path. */
    private static List<EmiIngredient> heuristic(String typeId) {
        int idx = typeId.indexOf(':');
        // A type id with no namespace separator gets no heuristic workstations.
        if (idx < 0) return List.of();
        String ns = typeId.substring(0, idx);
        String path = typeId.substring(idx + 1);

        // Example: "alloy_smelting" splits into "alloy" and "smelting", and
        // stripSuffix("smelting") gives "smelt", so the stems are alloy, smelting and smelt.
        String[] words = path.split("[/_]");
        List<String> stems = new ArrayList<>();
        for (String w : words) {
            if (w.length() < 3) continue;
            stems.add(w);
            String stem = stripSuffix(w);
            // Stems shorter than 4 characters are dropped, e.g. "mixing" yields "mix" and is not
            // added; a word that stripSuffix leaves unchanged is not added twice.
            if (stem.length() >= 4 && !stem.equals(w)) stems.add(stem);
        }

        Map<ResourceLocation, Integer> scored = new HashMap<>();
        for (ResourceLocation key : BuiltInRegistries.ITEM.keySet()) {
            if (!ns.equals(key.getNamespace())) continue;
            Item item = BuiltInRegistries.ITEM.get(key);
            if (item == Items.AIR) continue;
            int score = score(key.getPath(), path, words, stems);
            // One stem hit (25) alone misses the 45 threshold; an item needs two stem hits or a
            // path containment match.
            if (score >= MIN_SCORE) scored.put(key, score);
        }
        if (scored.isEmpty()) return List.of();

        List<Map.Entry<ResourceLocation, Integer>> best = new ArrayList<>(scored.entrySet());
        // Highest score first, with ties broken alphabetically by item path so the choice does not
        // depend on HashMap order.
        best.sort(Comparator.<Map.Entry<ResourceLocation, Integer>>comparingInt(
                Map.Entry::getValue).reversed()
                .thenComparing(e -> e.getKey().getPath()));

        List<EmiStack> stacks = new ArrayList<>();
        for (Map.Entry<ResourceLocation, Integer> e : best) {
            if (stacks.size() >= MAX_HEURISTIC) break;
            stacks.add(EmiStack.of(BuiltInRegistries.ITEM.get(e.getKey())));
        }
        // Up to three matches are merged into one ingredient, so a non-empty result always has
        // exactly one entry.
        return List.of(EmiIngredient.of(stacks));
    }

    /**
     * An exact path match returns 200 outright. Example: type "alloy_smelting" against item
     * "alloy_smelter" has no containment either way, but stems alloy and smelt each add 25, giving
     * 50.
     */
    private static int score(String itemPath, String typePath, String[] words,
            List<String> stems) {
        String ip = itemPath.toLowerCase(Locale.ROOT);
        String tp = typePath.toLowerCase(Locale.ROOT);
        int score = 0;
        if (ip.equals(tp)) return 200;

        if (ip.contains(tp)) score += 80;
        else if (tp.contains(ip) && ip.length() >= 4) score += 60;

        for (String stem : stems) {
            if (stem.length() >= 4 && ip.contains(stem)) score += 25;
        }
        // The "_block" bonus applies only to items that already matched something.
        if (ip.endsWith("_block") && score > 0) score += 5;
        return score;
    }

    private static String stripSuffix(String w) {
        // Suffixes are tried in this order and the first one leaving at least 4 characters wins,
        // e.g. "pressed" becomes "press".
        for (String suffix : new String[] { "ing", "ed", "ion", "ate", "es", "s" }) {
            if (w.endsWith(suffix) && w.length() - suffix.length() >= 4) {
                return w.substring(0, w.length() - suffix.length());
            }
        }
        return w;
    }

    public static EmiStack iconFor(Acto2Config.TypeOverride override, List<EmiIngredient> workstations,
            List<EmiStack> outputs) {
        // A failing or empty icon spec falls through silently to the workstation and output
        // fallbacks.
        if (override != null && override.icon != null) {
            try {
                EmiIngredient ing = parse(override.icon);
                if (ing != null && !ing.isEmpty()) {
                    List<EmiStack> stacks = ing.getEmiStacks();
                    if (!stacks.isEmpty()) return stacks.get(0);
                }
            } catch (Throwable ignored) {}
        }
        for (EmiIngredient ws : workstations) {
            List<EmiStack> stacks = ws.getEmiStacks();
            if (!stacks.isEmpty()) return stacks.get(0);
        }
        for (EmiStack s : outputs) if (!s.isEmpty()) return s;
        return EmiStack.EMPTY;
    }
}
