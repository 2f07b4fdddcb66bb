/*
 * Registers the client command acto2emi with an audit and a reload subcommand, and builds the
 * audit report that the startup log also uses. audit rebuilds a DiscoveryPlan from the level's
 * recipe manager and the registry access that discovery kept, sends each report line to chat and
 * returns the number of candidate types. reload invalidates the config before asking EmiBridge to
 * reload EMI, so the plugins that run read fresh settings. report reads the given plan and also
 * static state left by the latest discovery, coverage and JEI bridge runs.
 */
package com.obralor.acto2emi.audit;

import com.mojang.brigadier.CommandDispatcher;
import com.obralor.acto2emi.config.Acto2Config;
import com.obralor.acto2emi.discovery.AutoRecipeDiscovery;
import com.obralor.acto2emi.discovery.Coverage;
import com.obralor.acto2emi.discovery.DiscoveryPlan;
import com.obralor.acto2emi.discovery.EmiBridge;
import com.obralor.acto2emi.discovery.RecipeTypeScanner;
import com.obralor.acto2emi.jei.JeiBridge;
import com.obralor.acto2emi.util.EmiKinds;

import dev.emi.emi.api.stack.EmiIngredient;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.crafting.RecipeManager;

/**
 * Comando cliente {@code /acto2emi}: {@code audit} mostra o que a descoberta decidiu para cada tipo
 * e o estado da ponte JEI; {@code reload} rele a config e recarrega o EMI.
 */
public final class AuditCommand {

    private AuditCommand() {
    }

    /**
     * Each handler's int becomes the result that the dispatcher's execute returns.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("acto2emi")
                .then(Commands.literal("audit").executes(ctx -> audit(ctx.getSource())))
                .then(Commands.literal("reload").executes(ctx -> reload(ctx.getSource()))));
    }

    private static int audit(CommandSourceStack source) {
        // The plan is rebuilt from the client's recipes against the coverage snapshot that
        // discovery took; no new snapshot is taken here.
        Minecraft mc = Minecraft.getInstance();
        // With no level loaded, null is handed to DiscoveryPlan.build as it is.
        RecipeManager manager = mc.level == null ? null : mc.level.getRecipeManager();
        DiscoveryPlan plan = DiscoveryPlan.build(manager, AutoRecipeDiscovery.registryAccess());
        for (String line : report(plan)) {
            source.sendSuccess(() -> Component.literal(line), false);
        }
        // Returns the candidate count; the test's two recipe types give 2.
        return plan.candidates.size();
    }

    private static int reload(CommandSourceStack source) {
        // Invalidated before the reload, so the plugins the reload runs load the config afresh.
        Acto2Config.invalidate();
        // Returns 1 when EMI reloads and 0 when it does not; a plugin that throws, like the test's
        // broken one, leads to the failure branch.
        if (EmiBridge.reload()) {
            source.sendSuccess(() -> Component.literal("[acto2emi] config relida e EMI recarregado"), false);
            return 1;
        }
        source.sendFailure(Component.literal("[acto2emi] config relida, mas o EMI nao recarregou"));
        return 0;
    }

    /** Relatorio de auditoria, uma linha por entrada. */
    public static List<String> report(DiscoveryPlan plan) {
        List<String> out = new ArrayList<>();
        // For example: [acto2emi] 2 tipos, 2 receitas; {REGISTER=1, NO_VALID_RECIPES=1}.
        out.add("[acto2emi] " + plan.candidates.size() + " tipos, " + plan.totalRecipes + " receitas; " + plan.summary());
        List<String> withRecipes = new ArrayList<>();
        for (DiscoveryPlan.Candidate c : plan.candidates) {
            withRecipes.add(c.id());
            // Three lines per candidate follow: decision and counts, class and fields,
            // workstations and icon.
            out.add(c.id() + ": " + c.decision + " | receitas=" + c.recipeCount + " amostras=" + c.samples.size()
                    + " invalidas=" + c.invalidRecipes + " cobertas=" + c.coveredRecipes
                    + " ignoradas=" + c.ignoredRecipes + " vanilla=" + c.vanillaRecipesSkipped);
            out.add("  classe " + c.recipeClass + " campos " + c.fields);
            out.add("  workstations " + describe(c.workstations) + " icone " + EmiKinds.describe(c.icon));
        }
        // Candidate ids are removed from a copy of every registered type, so only types without a
        // candidate remain, such as audit:unused but not audit:press.
        List<String> empty = new ArrayList<>(RecipeTypeScanner.registeredTypes());
        empty.removeAll(withRecipes);
        out.add("Tipos registrados sem receitas: " + empty);
        out.add("Sugestoes de blacklist: " + plan.blacklistSuggestions());
        out.add("Outros addons: categorias " + Coverage.otherCategoryIds() + ", " + Coverage.otherRecipeCount() + " receitas");
        // The last line shows the JEI bridge: whether JEI is available, how many recipes were
        // translated, which types were yielded, and the ids of created categories.
        out.add("JEI: disponivel=" + JeiBridge.isAvailable() + " traduzidas=" + JeiBridge.translatedCount()
                + " cedidas=" + JeiBridge.yieldedTypes() + " criadas=" + JeiBridge.created().keySet());
        return out;
    }

    private static List<String> describe(List<EmiIngredient> ingredients) {
        // Each ingredient becomes its EmiKinds description, as the icon does above.
        return ingredients.stream().map(EmiKinds::describe).toList();
    }
}
