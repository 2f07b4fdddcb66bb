/*
 * Keeps the adapter's settings in one lazily built instance. get() builds it on first use by
 * running apply() over the bundled defaults and then over the user overrides file. Scalar and list
 * keys found in the later file replace earlier values, and absent keys keep them. Entries under
 * "types" are merged field by field. isTypeBlacklisted, isTypeCoveredByConfig and isAllowedByMode
 * answer per type id from the merged state, using namespaceOf and the regexes built by glob.
 * invalidate() clears the instance so that the next get() rereads both files.
 */
package com.obralor.acto2emi.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obralor.acto2emi.Acto2Emi;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Configuracao do adapter, carregada em DOIS niveis:
 * <ol>
 *   <li>{@code default_config.json} embutido no JAR;</li>
 *   <li>{@code acto2emi/overrides.json} em {@code config/} — override do
 *       usuario, parcial, toma precedencia. E criado com um exemplo se nao
 *       existir.</li>
 * </ol>
 */
public final class Acto2Config {

    /**
     * Read only by isAllowedByMode; apply upper-cases the JSON string with Locale.ROOT before
     * valueOf, so "allowlist" and "ALLOWLIST" both parse.
     */
    public enum DiscoveryMode {
        /** registra todo tipo que nao esteja na blacklist */
        BLACKLIST,
        /** registra so o que esta em {@link #allowlistMods} */
        ALLOWLIST,
        /** nao registra nada; apenas auditoria */
        OFF
    }

    /**
     * Parsed from "dedupe" the same way as DiscoveryMode; a name that does not match keeps the
     * current value.
     */
    public enum DedupeMode {
        /** se OUTRO addon ja cobre o tipo, pula o tipo inteiro */
        TYPE,
        /** so pula receitas individuais que ja tem equivalente */
        RECIPE,
        NONE
    }

    /**
     * Override por tipo, todos os campos opcionais. A chave no JSON e o id do
     * tipo; chaves iniciadas por {@code _} sao ignoradas.
     */
    public static final class TypeOverride {
        /** workstations concretas ({@code mod:item}), tag ({@code #mod:tag}) ou glob ({@code mod:*}) */
        public final List<String> workstations = new ArrayList<>();
        /**
         * Both stay null unless some loaded file sets them.
         */
        public String icon;
        public String title;
        /**
         * When true, isTypeBlacklisted returns true for this type before any namespace or glob
         * check runs.
         */
        public boolean disabled;
    }

    /**
     * Used only to write the example overrides file in readable, indented form.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Null until the first get() and again after invalidate().
     */
    private static Acto2Config instance;

    public DedupeMode dedupe = DedupeMode.TYPE;
    public DiscoveryMode discovery = DiscoveryMode.BLACKLIST;
    public boolean debug = false;
    public boolean customCrafting = true;
    public boolean bridgeJei = true;
    public boolean auditOnStartup = false;
    /**
     * The integer limits are read with getAsInt and are not range-checked here.
     */
    public int minRecipesPerType = 1;
    /** teto de categorias criadas */
    public int maxCategories = 0;
    /** teto de receitas por tipo */
    public int maxRecipesPerType = 512;

    /**
     * Regexes built by glob; they must match the whole type id, because matches() is used rather
     * than find().
     */
    public final List<Pattern> blacklistTypes = new ArrayList<>();
    public final List<String> blacklistMods = new ArrayList<>();
    public final List<String> allowlistMods = new ArrayList<>();
    /** globs de tipos ja cobertos por outro addon */
    public final List<Pattern> coveredTypeGlobs = new ArrayList<>();
    /** mod id do addon -> namespaces que ele cobre quando esta carregado */
    public final Map<String, List<String>> assumeCoveredBy = new LinkedHashMap<>();
    /**
     * Keyed by the exact type id. The map is never cleared by apply, so entries from both files
     * add up.
     */
    public final Map<String, TypeOverride> types = new HashMap<>();

    public static Acto2Config get() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    public static void invalidate() {
        instance = null;
    }

    /**
     * Checks run in this order: the per-type disabled flag, then the namespace in blacklistMods,
     * then each blacklist glob. For example, the glob "minecraft:*" blacklists
     * "minecraft:smelting".
     */
    public boolean isTypeBlacklisted(String typeId) {
        TypeOverride o = types.get(typeId);
        if (o != null && o.disabled) {
            return true;
        }
        // An id with no colon counts as its own namespace here, so "foo" is tested as namespace
        // "foo".
        String ns = namespaceOf(typeId);
        if (blacklistMods.contains(ns)) {
            return true;
        }
        for (Pattern p : blacklistTypes) {
            if (p.matcher(typeId).matches()) {
                return true;
            }
        }
        return false;
    }

    /** O tipo ja e coberto segundo a config (ou e do proprio acto2emi). */
    public boolean isTypeCoveredByConfig(String typeId) {
        // Types in this adapter's own namespace always count as covered, and no glob is consulted
        // for them.
        if (typeId.startsWith("acto2emi:")) {
            return true;
        }
        String ns = namespaceOf(typeId);
        for (Pattern p : coveredTypeGlobs) {
            if (p.matcher(typeId).matches()) {
                return true;
            }
        }
        // An assume_covered_by entry counts only while its key mod is loaded. With "x" mapped to
        // ["examplemod"], "examplemod:processing" is covered only if mod x is present.
        for (Map.Entry<String, List<String>> e : assumeCoveredBy.entrySet()) {
            if (!isModLoaded(e.getKey())) {
                continue;
            }
            for (String target : e.getValue()) {
                if (target.equals(ns)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * BLACKLIST returns true here; the blacklist itself is applied separately through
     * isTypeBlacklisted.
     */
    public boolean isAllowedByMode(String typeId) {
        if (discovery == DiscoveryMode.OFF) {
            return false;
        }
        if (discovery == DiscoveryMode.ALLOWLIST) {
            return allowlistMods.contains(namespaceOf(typeId));
        }
        return true;
    }

    /** override do tipo, ou null se nao houver. */
    public TypeOverride override(String typeId) {
        return types.get(typeId);
    }

    /**
     * Returns "create" for "create:haunting" and returns "foo" unchanged for "foo". Unlike
     * GenericMachineCategory, it does not substitute "generic".
     */
    public static String namespaceOf(String typeId) {
        return typeId.contains(":") ? typeId.substring(0, typeId.indexOf(':')) : typeId;
    }

    /**
     * If the ModList lookup throws for any reason, the mod is treated as not loaded.
     */
    private static boolean isModLoaded(String modId) {
        try {
            return ModList.get().isLoaded(modId);
        } catch (Throwable t) {
            return false;
        }
    }

    private static Acto2Config load() {
        Acto2Config cfg = new Acto2Config();
        // A missing bundled resource is skipped silently. A read or parse failure is logged, and
        // loading continues with the field defaults.
        try (InputStream in = Acto2Config.class.getResourceAsStream("/acto2emi/default_config.json")) {
            if (in != null) {
                cfg.apply(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
            }
        } catch (Exception e) {
            Acto2Emi.LOGGER.error("Falha ao ler default_config.json", e);
        }
        Path dir = FMLPaths.CONFIGDIR.get().resolve("acto2emi");
        Path user = dir.resolve("overrides.json");
        try {
            // On first run the example file is written and then read straight away, so its values
            // apply in the same load.
            if (!Files.exists(user)) {
                Files.createDirectories(dir);
                Files.writeString(user, GSON.toJson(exampleUserFile()), StandardCharsets.UTF_8);
            }
            try (Reader r = Files.newBufferedReader(user, StandardCharsets.UTF_8)) {
                cfg.apply(JsonParser.parseReader(r).getAsJsonObject());
            }
        } catch (Exception e) {
            // Covers I/O errors, malformed JSON, a non-object root and type errors thrown out of
            // apply. Keys applied before the failure stay in effect.
            Acto2Emi.LOGGER.error("Falha ao ler {}", user, e);
        }
        return cfg;
    }

    /**
     * Every key is optional and is applied in the order written here, mutating this instance in
     * place.
     */
    private void apply(JsonObject json) {
        if (json.has("dedupe")) {
            // A bad enum name is swallowed and leaves the previous mode in place.
            try {
                dedupe = DedupeMode.valueOf(json.get("dedupe").getAsString().toUpperCase(Locale.ROOT));
            } catch (Exception ignored) {
            }
        }
        if (json.has("discovery")) {
            try {
                discovery = DiscoveryMode.valueOf(json.get("discovery").getAsString().toUpperCase(Locale.ROOT));
            } catch (Exception ignored) {
            }
        }
        // A value of the wrong type here throws out of apply, not quietly as with the enums. load
        // then logs it, and the keys after it in that file are not applied.
        if (json.has("debug")) {
            debug = json.get("debug").getAsBoolean();
        }
        if (json.has("custom_crafting")) {
            customCrafting = json.get("custom_crafting").getAsBoolean();
        }
        if (json.has("bridge_jei")) {
            bridgeJei = json.get("bridge_jei").getAsBoolean();
        }
        if (json.has("audit_on_startup")) {
            auditOnStartup = json.get("audit_on_startup").getAsBoolean();
        }
        if (json.has("min_recipes_per_type")) {
            minRecipesPerType = json.get("min_recipes_per_type").getAsInt();
        }
        if (json.has("max_categories")) {
            maxCategories = json.get("max_categories").getAsInt();
        }
        if (json.has("max_recipes_per_type")) {
            maxRecipesPerType = json.get("max_recipes_per_type").getAsInt();
        }
        // A present list key replaces the whole list, even when given an empty array. So
        // "blacklist_types": [] in the user file removes every default blacklist glob.
        if (json.has("blacklist_types")) {
            blacklistTypes.clear();
            for (JsonElement e : json.getAsJsonArray("blacklist_types")) {
                blacklistTypes.add(glob(e.getAsString()));
            }
        }
        if (json.has("covered_types")) {
            coveredTypeGlobs.clear();
            for (JsonElement e : json.getAsJsonArray("covered_types")) {
                coveredTypeGlobs.add(glob(e.getAsString()));
            }
        }
        if (json.has("blacklist_mods")) {
            blacklistMods.clear();
            for (JsonElement e : json.getAsJsonArray("blacklist_mods")) {
                blacklistMods.add(e.getAsString());
            }
        }
        if (json.has("allowlist_mods")) {
            allowlistMods.clear();
            for (JsonElement e : json.getAsJsonArray("allowlist_mods")) {
                allowlistMods.add(e.getAsString());
            }
        }
        if (json.has("assume_covered_by")) {
            // valor: um namespace STRING (ou array). Chaves "_..." sao comentarios.
            assumeCoveredBy.clear();
            // Keys starting with "_" are skipped. A value can be a single string or an array of
            // namespaces.
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("assume_covered_by").entrySet()) {
                if (e.getKey().startsWith("_")) {
                    continue;
                }
                List<String> targets = assumeCoveredBy.computeIfAbsent(e.getKey(), k -> new ArrayList<>());
                JsonElement v = e.getValue();
                if (v.isJsonArray()) {
                    for (JsonElement x : v.getAsJsonArray()) {
                        targets.add(x.getAsString());
                    }
                } else {
                    targets.add(v.getAsString());
                }
            }
        }
        // Not cleared, so a type named in both files keeps default fields that the override omits.
        // Only workstations is replaced as a whole, and only when it is given.
        if (json.has("types")) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("types").entrySet()) {
                if (e.getKey().startsWith("_")) {
                    continue;
                }
                // Each value under "types" must be a JSON object; anything else throws and ends
                // this apply.
                JsonObject o = e.getValue().getAsJsonObject();
                TypeOverride t = types.computeIfAbsent(e.getKey(), k -> new TypeOverride());
                if (o.has("workstations")) {
                    t.workstations.clear();
                    JsonElement ws = o.get("workstations");
                    if (ws.isJsonArray()) {
                        for (JsonElement w : ws.getAsJsonArray()) {
                            t.workstations.add(w.getAsString());
                        }
                    } else {
                        t.workstations.add(ws.getAsString());
                    }
                }
                if (o.has("icon")) {
                    t.icon = o.get("icon").getAsString();
                }
                if (o.has("title")) {
                    t.title = o.get("title").getAsString();
                }
                if (o.has("disabled")) {
                    t.disabled = o.get("disabled").getAsBoolean();
                }
            }
        }
    }

    /** glob simples: '*' qualquer coisa, '?' um caractere; demais literais. */
    public static Pattern glob(String g) {
        // Each literal character is quoted on its own, so regex metacharacters in ids match
        // literally. For example, "examplemod:*_machine" matches "examplemod:big_machine" but not
        // "examplemod:machine".
        StringBuilder sb = new StringBuilder();
        for (char c : g.toCharArray()) {
            switch (c) {
                case '*' -> sb.append(".*");
                case '?' -> sb.append('.');
                default -> sb.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(sb.toString());
    }

    /**
     * The root "_comment" key is not one that apply reads, so it has no effect. The example type
     * and the assume_covered_by entry both start with "_", so apply skips them and they serve only
     * as templates.
     */
    private static JsonObject exampleUserFile() {
        JsonObject root = new JsonObject();
        root.addProperty("_comment", "Overrides do usuario. Mesmo formato do default_config.json dentro do JAR. discovery: BLACKLIST (cobre tudo fora da blacklist), ALLOWLIST (so allowlist_mods), OFF (apenas auditoria). dedupe: TYPE (cede o tipo inteiro se outro addon ja cobrir), RECIPE (cede so receitas repetidas), NONE. Use /acto2emi audit para ver o que foi decidido para cada tipo.");
        root.addProperty("dedupe", "TYPE");
        root.addProperty("discovery", "BLACKLIST");
        root.addProperty("debug", false);
        root.addProperty("audit_on_startup", false);
        root.addProperty("min_recipes_per_type", 1);
        JsonArray blacklist = new JsonArray();
        blacklist.add("minecraft:*");
        root.add("blacklist_types", blacklist);
        root.add("covered_types", new JsonArray());
        root.add("blacklist_mods", new JsonArray());
        root.add("allowlist_mods", new JsonArray());
        JsonObject covered = new JsonObject();
        JsonArray targets = new JsonArray();
        targets.add("examplemod");
        // The leading "_" keeps this placeholder from being applied.
        covered.add("_some_other_emi_addon", targets);
        root.add("assume_covered_by", covered);

        JsonObject types = new JsonObject();
        JsonObject example = new JsonObject();
        JsonArray ws = new JsonArray();
        ws.add("examplemod:machine_block");
        ws.add("examplemod:*_machine");
        ws.add("#examplemod:machines");
        example.add("workstations", ws);
        example.addProperty("title", "Minha Maquina");
        example.addProperty("disabled", false);
        // Like the placeholder above, the "_" prefix makes apply skip this type entry.
        types.add("_examplemod:processing", example);
        root.add("types", types);
        return root;
    }
}
