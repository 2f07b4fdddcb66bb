// Stand-in for EMI's EmiTexture (host: EMI): a named part of EMI's widget sheet.
package dev.emi.emi.api.render;

public record EmiTexture(String name) {
    public static final EmiTexture FULL_ARROW = new EmiTexture("full_arrow");
}
