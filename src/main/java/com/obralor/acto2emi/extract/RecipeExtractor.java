/*
 * Pulls inputs, outputs, catalysts, processing time, energy and experience out of any recipe into
 * an ExtractedRecipe, trying up to four sources in order: a reflective walk of the recipe's
 * fields, the vanilla getIngredients list, the vanilla result item, and finally the recipe
 * re-encoded to JSON through its serializer's codec. Each later source only fills parts the
 * earlier ones left empty, and the strategy string is appended to as each source contributes. The
 * reflective Walker and the JSON walker both pick a role for each value from the key or field name
 * through roleFor, and an output or catalyst role passes down to everything nested beneath it.
 * Field lists come from a per-class cache that is shared by every extraction.
 */
package com.obralor.acto2emi.extract;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.obralor.acto2emi.Acto2Emi;
import com.obralor.acto2emi.config.Acto2Config;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import dev.emi.emi.api.neoforge.NeoForgeEmiIngredient;
import dev.emi.emi.api.neoforge.NeoForgeEmiStack;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.common.crafting.SizedIngredient;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.crafting.FluidIngredient;
import net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient;

/**
 * Extracts inputs/outputs/catalysts/time/energy/chance from an arbitrary
 * {@link Recipe}. Mod recipes hide their data behind custom Ingredient/ItemStack
 * variants, Codec-defined records and nested holders, so this walks the
 * recipe's fields reflectively and extracts leaf values from nested objects.
 * A Codec-based fallback handles recipes whose fields yield too little.
 *
 * <p>Nothing here knows about any specific mod; every recipe goes through the
 * same walker.
 */
public final class RecipeExtractor {

    /** Roles inferred from field names along the walk. */
    public enum Role { INPUT, OUTPUT, CATALYST }

    /**
     * Maps each runtime class to the instance fields the walker may read, including inherited
     * ones; computeIfAbsent fills an entry once and later lookups reuse the list.
     */
    private static final Map<Class<?>, List<Field>> FIELD_CACHE = new ConcurrentHashMap<>();

    private RecipeExtractor() {}

    // ------------------------------------------------------------------
    // Public API
    // ------------------------------------------------------------------

    /** Extract everything we can find and return whatever was harvested. */
    public static ExtractedRecipe extract(RecipeHolder<?> holder, RegistryAccess access) {
        Recipe<?> recipe = holder.value();
        ExtractedRecipe out = new ExtractedRecipe();

        // 1. Field-driven reflection walk.
        try {
            // The root starts at depth 0 with no inherited role, so each top-level field's role
            // comes from its own name and falls back to INPUT.
            new Walker(out).walkObject(recipe, null, 0, Ctx.NONE);
            // The strategy label is set only when the walk found something; numbers harvested at
            // depth 0 are kept either way.
            if (!out.inputs.isEmpty() || !out.outputs.isEmpty()) {
                out.strategy = "reflection";
            }
        } catch (Throwable t) {
            // Any Throwable, linkage errors included, is caught here, so whatever the walk added
            // to out before failing is kept and the later stages still run.
            debug("reflection failed for {}: {}", holder.id(), t.toString());
        }

        // 2. If reflection found no inputs, supplement from the vanilla
        //    getIngredients() API.
        if (out.inputs.isEmpty()) {
            try {
                for (Ingredient ing : recipe.getIngredients()) {
                    // Empty ingredients are skipped so that blank slots of shaped recipes do not
                    // become inputs.
                    if (ing == null || ing.isEmpty()) continue;
                    out.addInput(EmiIngredient.of(ing));
                }
                // This appends to whatever strategy holds, so a recipe with reflected outputs but
                // no reflected inputs ends up with "reflection+vanilla_in".
                if (!out.inputs.isEmpty()) out.strategy = out.strategy + "+vanilla_in";
            } catch (Throwable ignored) {}
        }

        // 3.…and likewise for the output.
        if (out.outputs.isEmpty()) {
            try {
                // The registry access is passed so result lookups that depend on registries can
                // resolve.
                ItemStack s = recipe.getResultItem(access);
                if (s != null && !s.isEmpty()) {
                    out.addOutput(EmiStack.of(s));
                    out.strategy = out.strategy + "+vanilla_out";
                }
            } catch (Throwable ignored) {}
        }

        // 4. Codec fallback when inputs or outputs are still missing.
        if (out.inputs.isEmpty() || out.outputs.isEmpty()) {
            // The fallback runs if either side is still empty, but it only merges in the side that
            // is missing.
            codecFallback(recipe, access, out);
        }

        return out;
    }

    /** Field types and names of a recipe. */
    public static List<String> fieldNames(Recipe<?> recipe) {
        // Each entry is "SimpleTypeName fieldName", drawn from the same cached list the walker
        // reads, so it lists exactly the fields that extraction can see.
        List<String> names = new ArrayList<>();
        for (Field f : fieldsOf(recipe.getClass())) {
            names.add(f.getType().getSimpleName() + " " + f.getName());
        }
        return names;
    }

    // ------------------------------------------------------------------
    // Walker
    // ------------------------------------------------------------------

    /** Chance / count context inherited from enclosing numeric fields. */
    private record Ctx(float chance, int count) {
        /**
         * A value of -1 means "not set" for both chance and count.
         */
        static final Ctx NONE = new Ctx(-1f, -1);

        /**
         * Keeps the parent's chance when it is positive, otherwise this record's own, and always
         * clears count. Sized ingredients use it so an enclosing count never overrides their own
         * amount: Ctx.NONE.withChance(new Ctx(0.5f, 4)) gives Ctx(0.5, -1).
         */
        Ctx withChance(Ctx parent) {
            float c = parent != null && parent.chance > 0 ? parent.chance : chance;
            return new Ctx(c, -1);
        }
    }

    /**
     * walkObject stops below depth 4, and handle allows one level more so leaves found in the
     * deepest objects are still read.
     */
    private static final int MAX_DEPTH = 4;
    /** Cap on elements taken out of a single collection/array. */
    private static final int MAX_COLLECTION = 64;

    private static final class Walker {
        private final ExtractedRecipe out;
        /**
         * Identity-based, so cycles end and each object is walked only once per extraction; an
         * object reachable from two fields takes the role of the field reached first.
         */
        private final Set<Object> visited = Collections.newSetFromMap(new IdentityHashMap<>());

        Walker(ExtractedRecipe out) { this.out = out; }

        void walkObject(Object obj, Role inherited, int depth, Ctx parentCtx) {
            if (obj == null || depth > MAX_DEPTH || !visited.add(obj)) return;
            List<Field> fields = fieldsOf(obj.getClass());

            // Pass 1 — harvest scalars for this level's context.
            float chance = parentCtx.chance;
            // Count is never inherited, only chance; a count applies only to leaves directly under
            // the object that declares it.
            int count = -1;
            for (Field f : fields) {
                Class<?> t = f.getType();
                // Primitive booleans and chars pass this check but are dropped below because their
                // boxed values are not Numbers.
                if (!(t.isPrimitive() || Number.class.isAssignableFrom(t))) continue;
                String n = f.getName().toLowerCase(Locale.ROOT);
                Object v;
                // Reading can fail for fields that could not be made accessible; such fields are
                // skipped instead of aborting the walk.
                try { v = f.get(obj); } catch (Throwable e) { continue; }
                if (!(v instanceof Number num)) continue;
                double d = num.doubleValue();
                // Zero and negative values are treated as absent, which is also why zero works as
                // "not yet set" for time, energy and experience.
                if (d <= 0) continue;
                // Values below 1 are read as fractions. Values from 1 up to 100 count only when
                // the name also contains "percent": a field chancePercent = 25 gives 0.25, while
                // chance = 25 is ignored.
                if (n.contains("chance") || n.contains("probability") || n.equals("odds")) {
                    if (d < 1) chance = (float) d;
                    else if (d < 100 && n.contains("percent")) chance = (float) (d / 100.0);
                } else if (n.equals("count") || n.equals("amount") || n.equals("size") || n.equals("quantity")) {
                    // Count names must match exactly, so a field like maxCount never sets the
                    // count; fractional values are truncated.
                    count = (int) d;
                } else if (depth == 0) {
                    // Time, energy and experience are read only from the recipe object itself, and
                    // only the first matching field with a positive value wins, so nested
                    // components cannot overwrite them.
                    if (out.time == 0 && (n.contains("time") || n.contains("duration") || n.contains("ticks"))) {
                        out.time = (int) d;
                    } else if (out.energy == 0 && (n.contains("energy") || n.contains("power")
                            || n.equals("fe") || n.equals("rf") || n.contains("mana") || n.contains("source"))) {
                        out.energy = (long) d;
                    } else if (out.experience == 0 && (n.contains("experience") || n.equals("xp") || n.equals("exp"))) {
                        out.experience = (float) d;
                    }
                }
            }
            // This context is passed down to every leaf and nested object under this level.
            final Ctx ctx = new Ctx(chance, count);

            // Pass 2 — walk leaves and nested objects.
            for (Field f : fields) {
                Class<?> t = f.getType();
                // Scalars were handled in pass 1, and strings, enums and ids are never stacks, so
                // none of them is walked.
                if (t.isPrimitive() || Number.class.isAssignableFrom(t) || t == String.class
                        || t == Boolean.class || t.isEnum() || t == ResourceLocation.class) {
                    continue;
                }
                Object v;
                try { v = f.get(obj); } catch (Throwable e) { continue; }
                if (v == null) continue;
                // A nested OUTPUT or CATALYST context overrides the field name; otherwise the name
                // decides.
                Role role = roleFor(f.getName(), inherited);
                // The field's value sits one level below this object, hence depth + 1.
                handle(v, role, depth + 1, ctx);
            }
        }

        void handle(Object v, Role role, int depth, Ctx ctx) {
            // The cap is one above MAX_DEPTH so leaves held by the deepest walkable objects are
            // still collected.
            if (v == null || depth > MAX_DEPTH + 1) return;

            // Concrete leaves -------------------------------------------------
            if (v instanceof ItemStack s) {
                if (!s.isEmpty()) stack(EmiStack.of(s), role, ctx);
                return;
            }
            if (v instanceof Ingredient i) {
                if (!i.isEmpty()) ingredient(EmiIngredient.of(i), role, ctx);
                return;
            }
            if (v instanceof SizedIngredient si) {
                // The sized form carries its own count, so the enclosing count is dropped and only
                // the chance is kept.
                if (!si.ingredient().isEmpty())
                    ingredient(NeoForgeEmiIngredient.of(si), role, Ctx.NONE.withChance(ctx));
                return;
            }
            if (v instanceof FluidStack fs) {
                if (!fs.isEmpty()) stack(NeoForgeEmiStack.of(fs), role, ctx);
                return;
            }
            if (v instanceof SizedFluidIngredient sfi) {
                // No emptiness check here; ingredient() drops the result if the converted EMI
                // ingredient is empty.
                ingredient(NeoForgeEmiIngredient.of(sfi), role, Ctx.NONE.withChance(ctx));
                return;
            }
            if (v instanceof FluidIngredient fi) {
                ingredient(NeoForgeEmiIngredient.of(fi), role, ctx);
                return;
            }
            if (v instanceof Item item) {
                // AIR is the empty item and is skipped.
                if (item != Items.AIR) stack(EmiStack.of(item), role, ctx);
                return;
            }
            if (v instanceof Block block) {
                // Blocks without an item form map to AIR and are skipped.
                if (block.asItem() != Items.AIR) stack(EmiStack.of(block), role, ctx);
                return;
            }
            if (v instanceof Fluid fluid) {
                // A bare fluid has no amount, so it is shown as 1000, one bucket.
                if (fluid != Fluids.EMPTY) stack(EmiStack.of(fluid, 1000L), role, ctx);
                return;
            }
            if (v instanceof TagKey<?> tag) {
                tag(tag, role, ctx);
                return;
            }
            if (v instanceof Holder<?> h) {
                // Holder.value can throw for unbound holders; that is swallowed. Holders,
                // Optionals and Eithers keep the same depth because they only wrap a value.
                try { handle(h.value(), role, depth, ctx); } catch (Throwable ignored) {}
                return;
            }
            if (v instanceof Optional<?> o) {
                o.ifPresent(x -> handle(x, role, depth, ctx));
                return;
            }
            if (v instanceof Either<?, ?> e) {
                // Only one side of an Either is present, so only one of the two callbacks runs.
                e.ifLeft(x -> handle(x, role, depth, ctx)).ifRight(x -> handle(x, role, depth, ctx));
                return;
            }
            if (v instanceof Map<?, ?> m) {
                int i = 0;
                // Only map values are walked; keys are ignored. At most 64 entries are taken.
                for (Object x : m.values()) { if (i++ >= MAX_COLLECTION) break; handle(x, role, depth + 1, ctx); }
                return;
            }
            if (v instanceof Collection<?> c) {
                int i = 0;
                for (Object x : c) { if (i++ >= MAX_COLLECTION) break; handle(x, role, depth + 1, ctx); }
                return;
            }
            if (v instanceof Object[] arr) {
                for (int i = 0; i < Math.min(arr.length, MAX_COLLECTION); i++) {
                    handle(arr[i], role, depth + 1, ctx);
                }
                return;
            }
            // Suppliers are unwrapped only when their class is not itself walkable and not
            // synthetic; a walkable supplier class is walked as an object below instead.
            if (v instanceof Supplier<?> sup && !isWalkable(v.getClass()) && !v.getClass().isSynthetic()) {
                try { handle(sup.get(), role, depth + 1, ctx); } catch (Throwable ignored) {}
                return;
            }

            // Anything else — walk it if it looks like a recipe-component type.
            if (isWalkable(v.getClass())) {
                // walkObject gets the same depth, so a nested object at handle depth 5 returns
                // immediately.
                walkObject(v, role, depth, ctx);
            }
        }

        /**
         * Outputs are always copied before count or chance is set, because those setters change
         * the stack in place.
         */
        private void stack(EmiStack s, Role role, Ctx ctx) {
            if (role == Role.OUTPUT) {
                EmiStack c = s.copy();
                // An enclosing count applies only when the stack carries no real amount: a count
                // field of 3 next to a one-item result gives 3, but a stack of 2 keeps 2.
                if (ctx.count > 1 && c.getAmount() <= 1) c.setAmount(ctx.count);
                // A chance of 1 or more would mean guaranteed, so only values strictly between 0
                // and 1 are attached.
                if (ctx.chance > 0 && ctx.chance < 1f) c.setChance(ctx.chance);
                out.addOutput(c);
            } else if (role == Role.CATALYST) {
                out.addCatalyst(s);
            } else {
                // Catalysts above take neither count nor chance. Inputs are copied only when the
                // amount changes; otherwise the original stack is added.
                EmiStack c = s;
                if (ctx.count > 1 && s.getAmount() <= 1) c = s.copy().setAmount(ctx.count);
                out.addInput(c);
            }
        }

        /**
         * Inputs and catalysts keep the whole ingredient with all its alternatives; only outputs
         * are reduced to one stack.
         */
        private void ingredient(EmiIngredient ing, Role role, Ctx ctx) {
            if (ing.isEmpty()) return;
            if (role == Role.OUTPUT) {
                // An output ingredient is shown as its first stack.
                var stacks = ing.getEmiStacks();
                if (!stacks.isEmpty()) {
                    // Ingredient amounts of 0 become 1; the chosen stack then goes through stack()
                    // so chance and count still apply.
                    stack(stacks.get(0).copy().setAmount(Math.max(1, ing.getAmount())), role, ctx);
                }
            } else if (role == Role.CATALYST) {
                out.addCatalyst(ing);
            } else {
                EmiIngredient c = ing;
                // Same rule as for stacks: an ingredient of amount 1 under count = 4 becomes 4.
                if (ctx.count > 1 && ing.getAmount() <= 1) c = ing.copy().setAmount(ctx.count);
                out.addInput(c);
            }
        }

        /**
         * Tags for any other registry, such as block tags, are dropped.
         */
        private void tag(TagKey<?> tag, Role role, Ctx ctx) {
            // Only item and fluid tags are resolved.
            if (tag.isFor(Registries.ITEM)
                    || tag.isFor(Registries.FLUID)) {
                try {
                    ingredient(EmiIngredient.of(tag), role, ctx);
                } catch (Throwable ignored) {}
            }
        }
    }

    // ------------------------------------------------------------------
    // Codec fallback — for recipes whose fields yield too little through
    // reflection. We encode the recipe back to JSON and walk that instead.
    // ------------------------------------------------------------------

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void codecFallback(Recipe<?> recipe, RegistryAccess access, ExtractedRecipe out) {
        try {
            // Raw types let the codec take the recipe without knowing its generic type.
            RecipeSerializer ser = recipe.getSerializer();
            if (ser == null) return;
            MapCodec codec = ser.codec();
            // RegistryOps lets the codec write registry entries such as items and fluids as their
            // ids.
            DataResult<JsonElement> res = codec.codec().encodeStart(RegistryOps.create(JsonOps.INSTANCE, access), recipe);
            // An encoding error gives an empty result, and the fallback then does nothing.
            JsonElement json = res.result().orElse(null);
            if (json == null) return;

            // Needs are recorded before merging so each side is judged by what earlier stages
            // already found.
            boolean needIn = out.inputs.isEmpty();
            boolean needOut = out.outputs.isEmpty();
            // The JSON walk fills a scratch result so only the missing sides are copied; catalysts
            // travel with inputs.
            ExtractedRecipe tmp = new ExtractedRecipe();
            walkJson(json, null, tmp, 0);
            if (needIn) tmp.inputs.forEach(out::addInput);
            if (needIn) tmp.catalysts.forEach(out::addCatalyst);
            if (needOut) tmp.outputs.forEach(out::addOutput);
            if (out.time == 0) out.time = tmp.time;
            if (out.energy == 0) out.energy = tmp.energy;
            // The label depends on what the JSON walk found, not on what was merged.
            if (!tmp.inputs.isEmpty() || !tmp.outputs.isEmpty())
                out.strategy = out.strategy + "+codec";
        } catch (Throwable t) {
            debug("codec fallback failed for {}: {}", recipe.getClass().getName(), t.toString());
        }
    }

    /**
     * Walks encoded recipe JSON. Any object naming a fluid, item or tag becomes one stack or
     * ingredient and is not searched further; other objects are searched key by key.
     */
    private static void walkJson(JsonElement e, Role inherited, ExtractedRecipe out, int depth) {
        // JSON nests more deeply than fields do, so it allows twice the field depth, 8.
        if (e == null || e.isJsonNull() || depth > MAX_DEPTH * 2) return;
        Role role = inherited == null ? Role.INPUT : inherited;
        if (e.isJsonArray()) {
            // Array elements get the same inherited role, still null at the top, so each element's
            // own keys can decide.
            for (JsonElement x : e.getAsJsonArray()) walkJson(x, inherited, out, depth + 1);
            return;
        }
        if (!e.isJsonObject()) return;
        JsonObject o = e.getAsJsonObject();

        // Fluid / item / tag objects.
        float chance = num(o, "chance", "probability");
        // "count" is read before "amount", and a missing value (-1) or a fraction is raised to 1.
        long count = (long) Math.max(1, num(o, "count", "amount"));
        // Fluid objects are checked first because they may also carry an "amount" that items do
        // not.
        String fluidId = str(o, "fluid", "FluidName");
        if (fluidId != null) {
            Optional<Fluid> fl =
                    BuiltInRegistries.FLUID.getOptional(ResourceLocation.tryParse(fluidId));
            if (fl.isPresent() && fl.get() != Fluids.EMPTY) {
                // {"fluid":"minecraft:water","amount":250} gives 250 of water; without "amount"
                // the stack is 1000.
                emit(out, EmiStack.of(fl.get(), o.has("amount") ? count : 1000L), role, chance);
                return;
            }
        }
        // Item stacks are commonly encoded with "id", ingredients with "item"; either key is
        // accepted.
        String itemId = str(o, "id", "item");
        if (itemId != null) {
            Optional<Item> it =
                    BuiltInRegistries.ITEM.getOptional(ResourceLocation.tryParse(itemId));
            if (it.isPresent() && it.get() != Items.AIR) {
                emit(out, EmiStack.of(it.get(), count), role, chance);
                return;
            }
            // A fluid written with an item-style key ("minecraft:water").
            Optional<Fluid> fl =
                    BuiltInRegistries.FLUID.getOptional(ResourceLocation.tryParse(itemId));
            // Only treated as a fluid when an amount is given, so unknown item ids without one are
            // not reused as fluids.
            if (fl.isPresent() && fl.get() != Fluids.EMPTY && o.has("amount")) {
                emit(out, EmiStack.of(fl.get(), count), role, chance);
                return;
            }
        }
        String tagId = str(o, "tag");
        // Tags default to item tags; {"tag":"c:water","amount":1000} is read as a fluid tag
        // because it has an amount and no count.
        if (tagId != null && ResourceLocation.tryParse(tagId) != null) {
            ResourceLocation rl = ResourceLocation.tryParse(tagId);
            boolean fluid = o.has("amount") && !o.has("count");
            EmiIngredient ing = fluid
                    ? EmiIngredient.of(TagKey.create(
                            Registries.FLUID, rl), count)
                    : EmiIngredient.of(TagKey.create(
                            Registries.ITEM, rl), count);
            // An output tag is shown as its first stack with the parsed count, as in
            // Walker.ingredient.
            if (!ing.isEmpty()) {
                if (role == Role.OUTPUT) {
                    var st = ing.getEmiStacks();
                    if (!st.isEmpty()) emit(out, st.get(0).copy().setAmount(count), role, chance);
                } else if (role == Role.CATALYST) {
                    out.addCatalyst(ing);
                } else {
                    out.addInput(ing);
                }
            }
            // A tag object ends the walk even if the tag is empty, so its other keys are never
            // read.
            return;
        }

        for (var en : o.entrySet()) {
            String k = en.getKey();
            // The recipe type id and load conditions are metadata, not stacks.
            if (k.equals("type") || k.equals("neoforge:conditions") || k.equals("conditions")) continue;
            JsonElement v = en.getValue();
            // Each key picks the role for its value the same way field names do.
            Role childRole = roleFor(k, inherited);
            if (v.isJsonPrimitive()) {
                JsonPrimitive p = v.getAsJsonPrimitive();
                String lk = k.toLowerCase(Locale.ROOT);
                // Time and energy are read only at the top two depths, so numbers nested inside
                // stack objects are not mistaken for them.
                if (p.isNumber() && depth <= 1) {
                    double d = p.getAsDouble();
                    if (d > 0 && out.time == 0 && (lk.contains("time") || lk.contains("duration"))) out.time = (int) d;
                    else if (d > 0 && out.energy == 0 && (lk.contains("energy") || lk.contains("power"))) out.energy = (long) d;
                } else if (p.isString() && !lk.equals("group") && !lk.equals("category")) {
                    // a bare registry id (e.g. {"input": "minecraft:stone"})
                    Optional<Item> it = BuiltInRegistries.ITEM.getOptional(
                            ResourceLocation.tryParse(p.getAsString()));
                    // Requiring a colon stops plain words such as "stone" from matching items
                    // through the default namespace.
                    if (it.isPresent() && it.get() != Items.AIR && p.getAsString().contains(":")) {
                        emit(out, EmiStack.of(it.get()), childRole, -1);
                    }
                }
            } else {
                // Objects and arrays recurse one level deeper with the key's role.
                walkJson(v, childRole, out, depth + 1);
            }
        }
    }

    /**
     * The stack already carries its count; only outputs take the chance, and only when it is
     * strictly between 0 and 1.
     */
    private static void emit(ExtractedRecipe out, EmiStack s, Role role, float chance) {
        if (role == Role.OUTPUT) {
            if (chance > 0 && chance < 1f) s.setChance(chance);
            out.addOutput(s);
        } else if (role == Role.CATALYST) {
            out.addCatalyst(s);
        } else {
            out.addInput(s);
        }
    }

    /**
     * Returns the first key whose value is a JSON string, or null when none is.
     */
    private static String str(JsonObject o, String... keys) {
        for (String k : keys) {
            JsonElement e = o.get(k);
            if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) return e.getAsString();
        }
        return null;
    }

    /**
     * Returns the first numeric value among the keys, or -1 when none is present, which callers
     * treat as unset.
     */
    private static float num(JsonObject o, String... keys) {
        for (String k : keys) {
            JsonElement e = o.get(k);
            if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) return e.getAsFloat();
        }
        return -1f;
    }

    // ------------------------------------------------------------------
    // Name-based role inference
    // ------------------------------------------------------------------

    private static final String[] OUTPUT_WORDS = {"result", "output", "product", "yield", "byproduct", "drop", "bonus"};
    private static final String[] INPUT_WORDS = {"ingredient", "input", "reagent", "material", "base", "addition"};
    private static final String[] CATALYST_WORDS = {"catalyst", "tool", "mold", "mould", "container", "vessel", "template"};

    /**
     * Output words are checked before input words, and input before catalyst, so "outputContainer"
     * is OUTPUT and "baseMaterial" is INPUT. Matching is by substring of the lowercased name.
     */
    static Role roleFor(String fieldName, Role inherited) {
        // An output or catalyst context always wins; otherwise the field's own
        // name decides.
        if (inherited == Role.OUTPUT || inherited == Role.CATALYST) return inherited;
        String n = fieldName.toLowerCase(Locale.ROOT);
        for (String w : OUTPUT_WORDS) if (n.contains(w)) return Role.OUTPUT;
        for (String w : INPUT_WORDS) if (n.contains(w)) return Role.INPUT;
        for (String w : CATALYST_WORDS) if (n.contains(w)) return Role.CATALYST;
        // At this point inherited is only null or INPUT, so an unmatched name always yields INPUT.
        return inherited == null ? Role.INPUT : inherited;
    }

    // ------------------------------------------------------------------
    // Reflection plumbing
    // ------------------------------------------------------------------

    private static List<Field> fieldsOf(Class<?> clazz) {
        // The list is built once per class; reflection and access checks do not run again for the
        // same class.
        return FIELD_CACHE.computeIfAbsent(clazz, c -> {
            List<Field> list = new ArrayList<>();
            // Climbs the superclass chain, stopping at Object or at the first superclass that is
            // neither walkable nor in the vanilla crafting package, so fields of library base
            // classes are never read.
            for (Class<?> k = c; k != null && k != Object.class && isWalkableOrRecipeBase(k); k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    // Static constants and compiler-made fields are not recipe data.
                    if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
                    try {
                        // Fields that cannot be made accessible, for example in closed modules,
                        // are left out instead of failing later.
                        if (f.trySetAccessible()) list.add(f);
                    } catch (Throwable ignored) {}
                }
            }
            return list;
        });
    }

    /**
     * Also admits vanilla crafting classes so fields inherited from vanilla recipe base classes
     * are included.
     */
    private static boolean isWalkableOrRecipeBase(Class<?> k) {
        String n = k.getName();
        return isWalkable(k) || n.startsWith("net.minecraft.world.item.crafting.");
    }

    /** Whether a class looks like mod recipe data worth descending into. */
    static boolean isWalkable(Class<?> k) {
        // Interfaces, enums and arrays are never walked as objects; arrays and collections are
        // handled as containers in handle().
        if (k.isPrimitive() || k.isArray() || k.isEnum() || k.isSynthetic() || k.isInterface()) return false;
        String n = k.getName();
        // Lambda classes hold captured state, not recipe data.
        if (n.contains("$$Lambda") || n.contains("$Lambda")) return false;
        if (n.startsWith("java.") || n.startsWith("javax.") || n.startsWith("jdk.") || n.startsWith("sun."))
            return false;
        // Library and framework packages are never treated as recipe data.
        if (n.startsWith("com.mojang.") || n.startsWith("com.google.") || n.startsWith("it.unimi.")
                || n.startsWith("io.netty.") || n.startsWith("org.") || n.startsWith("kotlin.")
                || n.startsWith("scala.") || n.startsWith("dev.emi.") || n.startsWith("net.neoforged."))
            return false;
        // Of the game's own classes, only those in the crafting package are walked; everything
        // else there, such as registries or levels, is skipped.
        if (n.startsWith("net.minecraft.")) {
            return n.startsWith("net.minecraft.world.item.crafting.");
        }
        return true;
    }

    private static void debug(String msg, Object... args) {
        // Nothing is logged unless the configuration's debug flag is on.
        if (Acto2Config.get().debug) {
            Acto2Emi.LOGGER.info("[extract] " + msg, args);
        }
    }
}
