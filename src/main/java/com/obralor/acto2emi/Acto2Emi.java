package com.obralor.acto2emi;

import com.obralor.acto2emi.client.ClientSetup;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Classe principal do mod. So o cliente tem o que fazer: registra o comando de auditoria.
 */
@Mod("acto2emi")
public final class Acto2Emi {

    /**
     * The plugin logs the startup audit report through this logger.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("acto2emi");

    public Acto2Emi(IEventBus modEventBus, Dist dist) {
        // Only the client registers anything; on a server the constructor does nothing.
        if (dist.isClient()) {
            ClientSetup.register();
        }
    }
}
