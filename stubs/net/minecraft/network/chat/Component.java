// Stand-in for Minecraft's Component (host: Minecraft): chat text. There are no language files, so a
// translatable component shows its fallback.
package net.minecraft.network.chat;

public final class Component {
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public static Component translatableWithFallback(String key, String fallback) {
        return new Component(fallback);
    }

    public static Component empty() {
        return new Component("");
    }

    public String getString() {
        return text;
    }
}
