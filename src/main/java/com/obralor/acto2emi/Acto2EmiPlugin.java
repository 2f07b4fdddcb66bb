package com.obralor.acto2emi;

import com.obralor.acto2emi.audit.AuditCommand;
import com.obralor.acto2emi.config.Acto2Config;
import com.obralor.acto2emi.discovery.AutoRecipeDiscovery;
import com.obralor.acto2emi.jei.JeiBridge;
import com.obralor.acto2emi.jei.JeiRuntimeHolder;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;

/**
 * Entry point do EMI: descoberta automatica, depois a ponte do JEI e, se pedido, o relatorio de
 * auditoria no log.
 */
@EmiEntrypoint
public class Acto2EmiPlugin implements EmiPlugin {

    @Override
    public void register(EmiRegistry registry) {
        Acto2Config cfg = Acto2Config.get();
        // Discovery runs before the JEI bridge, and its plan is what the startup report describes.
        AutoRecipeDiscovery.Result result = AutoRecipeDiscovery.run(registry);
        if (cfg.bridgeJei) {
            JeiBridge.bridge(registry, JeiRuntimeHolder.get());
        }
        // The report comes from this load's plan and goes to the log at info, one entry per line.
        if (cfg.auditOnStartup) {
            AuditCommand.report(result.plan()).forEach(Acto2Emi.LOGGER::info);
        }
    }
}
