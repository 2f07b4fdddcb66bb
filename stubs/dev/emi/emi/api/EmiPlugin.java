// Stand-in for EMI's EmiPlugin (host: EMI): what a mod's EMI entry point implements.
package dev.emi.emi.api;

public interface EmiPlugin {
    void register(EmiRegistry registry);
}
