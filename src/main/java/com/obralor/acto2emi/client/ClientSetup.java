/*
 * Adds client-only command registration: register() puts a listener on the NeoForge event bus, and
 * when the client-commands event fires, the listener adds the audit command to that event's
 * dispatcher.
 */
package com.obralor.acto2emi.client;

import com.obralor.acto2emi.audit.AuditCommand;

import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Listeners exclusivos do cliente. Registra o comando cliente de auditoria.
 */
public final class ClientSetup {

    private ClientSetup() {
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(ClientSetup::onRegisterClientCommands);
    }

    private static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        AuditCommand.register(event.getDispatcher());
    }
}
