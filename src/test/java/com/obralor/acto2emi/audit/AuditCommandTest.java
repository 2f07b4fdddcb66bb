/*
 * Tests the /acto2emi command from the chat side. The mod is constructed once as a client and the
 * client command event is posted to one shared dispatcher. Before each test a fresh game folder,
 * two recipe types with one recipe each, an unused type and an EMI reload are set up. Chat lines
 * go into a list in order, so assertions pick lines by index: the header, three lines per
 * candidate with audit:melting first, then the empty-types, blacklist, other-addons and JEI lines.
 * audit:melting's only recipe gives minecraft:air, which the expected lines count as invalid and
 * suggest for the blacklist.
 */
package com.obralor.acto2emi.audit;

import static com.obralor.acto2emi.TestHost.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.obralor.acto2emi.Acto2Emi;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.platform.EmiAgnos;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The client command /acto2emi, registered as NeoForge gathers client commands. */
class AuditCommandTest {

    /**
     * Static because the commands are registered once in loadMod and shared by every test.
     */
    private static final CommandDispatcher<CommandSourceStack> DISPATCHER = new CommandDispatcher<>();

    /** A mod whose EMI plugin fails to load. */
    @EmiEntrypoint
    public static class BrokenEmiPlugin implements EmiPlugin {
        @Override
        public void register(EmiRegistry registry) {
            // Throws from register, so an EMI reload that includes this plugin does not succeed.
            throw new IllegalStateException("broken");
        }
    }

    private final List<String> chat = new ArrayList<>();
    private Path game;

    @BeforeAll
    static void loadMod() {
        new Acto2Emi(BusBuilder.builder().build(), Dist.CLIENT);
        // Posted after construction; the client branch of the constructor is what registers
        // /acto2emi on this dispatcher.
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(DISPATCHER));
    }

    @BeforeEach
    void host() throws Exception {
        // No user config, so the first reload runs with the config's defaults.
        game = config(null);
        // Registered with no recipes, so the audit lists it among registered types with none.
        type("audit:unused");
        recipes(holder("audit:1", new SimpleRecipe(type("audit:press"), Ingredient.of(item("audit:in")), stack("audit:out", 1))),
                holder("audit:2", new SimpleRecipe(type("audit:melting"), Ingredient.of(item("audit:in")), stack("minecraft:air", 1))));
        // No other mod's plugin, so the other-addons line reports no categories and 0 recipes.
        reloadEmi(null, null);
    }

    private void run(String command) {
        // A new source for each run, but it writes into the same per-test chat list.
        DISPATCHER.execute(command, new CommandSourceStack(chat::add));
    }

    @Test
    void auditReportsEveryTypesDecisionAndTheJeiBridge() {
        run("acto2emi audit");
        // Two types and two recipes: press registers and melting has no valid recipe.
        assertEquals("[acto2emi] 2 tipos, 2 receitas; {REGISTER=1, NO_VALID_RECIPES=1}", chat.get(0));
        assertEquals("audit:melting: NO_VALID_RECIPES | receitas=1 amostras=0 invalidas=1 cobertas=0 ignoradas=0 vanilla=0", chat.get(1));
        // The field list includes the private type field that SimpleRecipe inherits from
        // ModRecipe.
        assertTrue(chat.get(2).contains("SimpleRecipe campos [Ingredient input, ItemStack result, RecipeType type]"), chat.get(2));
        assertEquals("  workstations [] icone audit:out x1", chat.get(6));
        assertTrue(chat.get(7).startsWith("Tipos registrados sem receitas: [") && chat.get(7).contains("audit:unused")
                && !chat.get(7).contains("audit:press"), chat.get(7));
        assertEquals("Sugestoes de blacklist: [audit:melting]", chat.get(8));
        assertEquals("Outros addons: categorias [], 0 receitas", chat.get(9));
        // No JEI runtime was handed over in these tests, so the bridge is unavailable and nothing
        // was translated or created.
        assertEquals("JEI: disponivel=false traduzidas=0 cedidas=[] criadas=[]", chat.get(10));
    }

    @Test
    void reloadRereadsTheConfigAndRunsTheEmiPluginsAgain() throws Exception {
        assertNotNull(category("acto2emi:audit/press"));
        // Blacklisting the audit mod id should remove the press category once the config is
        // reread.
        Files.writeString(game.resolve("config/acto2emi/overrides.json"), "{\"blacklist_mods\": [\"audit\"]}");
        run("acto2emi reload");
        // The success message is the only chat line, since the chat list starts empty for each
        // test.
        assertEquals(List.of("[acto2emi] config relida e EMI recarregado"), chat);
        assertNull(category("acto2emi:audit/press"));

        // This plugin now makes the next reload fail, and the next test's reloadEmi removes it.
        EmiAgnos.addPlugin("broken", BrokenEmiPlugin.class);
        run("acto2emi reload");
        // Index 1 because the first reload's success message is still at index 0.
        assertEquals("[acto2emi] config relida, mas o EMI nao recarregou", chat.get(1));
    }

    @Test
    void auditOnStartupLogsTheReportWhenEmiLoadsThePlugin() throws Exception {
        // Makes a new game folder with audit_on_startup on; the config is invalidated, so the
        // reload below reads it.
        config("{\"audit_on_startup\": true}");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The report is expected in the logger's output on System.err, so it is captured there and
        // restored in finally, even if the reload throws.
        System.setErr(new PrintStream(log, true));
        try {
            reloadEmi(null, null);
        } finally {
            System.setErr(err);
        }
        // The blacklist line shows that the same report as the audit command reached the log
        // during the EMI load.
        assertTrue(log.toString().contains("Sugestoes de blacklist: [audit:melting]"), log.toString());
    }
}
