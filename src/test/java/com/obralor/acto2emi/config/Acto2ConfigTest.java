/*
 * Checks how Acto2Config loads: the defaults bundled in the jar come first, then the user's
 * overrides.json is laid over them key by key. Each test seeds the user file through
 * TestHost.config and reads the result back through Acto2Config.get().
 */
package com.obralor.acto2emi.config;

import static com.obralor.acto2emi.TestHost.config;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The jar's defaults, then the user's file over them. */
class Acto2ConfigTest {

    @Test
    void theDefaultsApplyAndTheExampleUserFileIsWrittenOnceAndKeepsThem() throws Exception {
        // With null, the settings come from the jar's defaults alone; the returned path is the
        // game directory the user file sits under.
        Path game = config(null);
        Acto2Config cfg = Acto2Config.get();
        assertEquals(Acto2Config.DedupeMode.TYPE, cfg.dedupe);
        assertEquals(Acto2Config.DiscoveryMode.BLACKLIST, cfg.discovery);
        assertTrue(cfg.customCrafting && cfg.bridgeJei && !cfg.auditOnStartup);
        assertEquals(512, cfg.maxRecipesPerType);
        assertTrue(cfg.isTypeBlacklisted("minecraft:crafting"));
        assertFalse(cfg.isTypeBlacklisted("mod:crushing"));
        // The "_" example type stays inert.
        assertNull(cfg.override("_examplemod:processing"));

        Path user = game.resolve("config/acto2emi/overrides.json");
        assertTrue(Files.readString(user).contains("minecraft:*"));
        // The user's file now holds one key; invalidate() drops the cached config so the next
        // get() rereads it, and the file must come back unchanged, so the example is not written
        // over user content.
        Files.writeString(user, "{\"debug\": true}");
        Acto2Config.invalidate();
        assertTrue(Acto2Config.get().debug);
        assertEquals("{\"debug\": true}", Files.readString(user));
    }

    @Test
    void userKeysReplaceDefaultsAndBadModesAreIgnored() throws Exception {
        // Each user key replaces its default outright: blacklist_types ["old:*"] drops the default
        // minecraft:* entry, the unknown discovery value "sometimes" leaves the default BLACKLIST,
        // and the lower-case "recipe" still maps to RECIPE.
        config("""
                {"dedupe": "recipe", "discovery": "sometimes", "blacklist_types": ["old:*"],
                 "blacklist_mods": ["junk"], "covered_types": ["done:*"],
                 "types": {"mod:press": {"workstations": "mod:press_block", "title": "Press", "disabled": true},
                           "_skip:me": {"title": "no"}}}""");
        Acto2Config cfg = Acto2Config.get();
        assertEquals(Acto2Config.DedupeMode.RECIPE, cfg.dedupe);
        assertEquals(Acto2Config.DiscoveryMode.BLACKLIST, cfg.discovery);
        assertFalse(cfg.isTypeBlacklisted("minecraft:crafting"));
        assertTrue(cfg.isTypeBlacklisted("old:anything"));
        // blacklist_mods blacklists any type in the named namespace, and a type override with
        // disabled true blacklists that one type.
        assertTrue(cfg.isTypeBlacklisted("junk:anything"));
        assertTrue(cfg.isTypeBlacklisted("mod:press"));
        assertTrue(cfg.isTypeCoveredByConfig("done:x"));
        // The mod's own acto2emi namespace counts as covered even though covered_types lists only
        // done:*.
        assertTrue(cfg.isTypeCoveredByConfig("acto2emi:anything"));
        // A single string for workstations is read as a one-element list, and a type key starting
        // with "_" is skipped like the example's.
        assertEquals(List.of("mod:press_block"), cfg.override("mod:press").workstations);
        assertEquals("Press", cfg.override("mod:press").title);
        assertNull(cfg.override("_skip:me"));
    }

    @Test
    void aBrokenUserFileKeepsWhatWasAppliedBeforeTheFault() throws Exception {
        // Unparseable JSON leaves the defaults in force.
        config("{ not json");
        assertTrue(Acto2Config.get().isTypeBlacklisted("minecraft:crafting"));

        // Keys apply in file order up to the first bad value: debug is set, max_categories "many"
        // fails and stays 0, and the later blacklist_mods is never reached.
        config("{\"debug\": true, \"max_categories\": \"many\", \"blacklist_mods\": [\"late\"]}");
        Acto2Config cfg = Acto2Config.get();
        assertTrue(cfg.debug);
        assertEquals(0, cfg.maxCategories);
        assertTrue(cfg.blacklistMods.isEmpty());
    }
}
