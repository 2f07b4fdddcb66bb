package com.obralor.acto2emi.jei;

import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.common.Internal;

/**
 * Guarda a instancia de {@link IJeiRuntime}. Preenchida via {@link #set}, ou via
 * {@link Internal#getJeiRuntime()} como fallback.
 */
public final class JeiRuntimeHolder {

    /**
     * The field is volatile so that a runtime set or cleared on one thread is seen by readers on
     * other threads.
     */
    private static volatile IJeiRuntime runtime;

    private JeiRuntimeHolder() {}

    /** Instala uma runtime. */
    public static void set(IJeiRuntime value) { runtime = value; }

    /** Retorna a runtime ativa, tentando a instalada -> fallback por Internal. */
    public static IJeiRuntime get() {
        IJeiRuntime r = runtime;
        if (r != null) return r;
        // Fallback: runtime global mantida por mezz.jei.common.Internal
        try {
            r = Internal.getJeiRuntime();
        } catch (Throwable ignored) {
            // A failing fallback is reported as null, never as an exception.
            return null;
        }
        // A successful fallback is cached, so later calls skip Internal until clear() is called.
        if (r != null) runtime = r;
        return r;
    }

    public static boolean available() { return get() != null; }

    /** Zera o holder. */
    public static void clear() { runtime = null; }
}
