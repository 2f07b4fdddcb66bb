// Stand-in for Minecraft's Commands (host: Minecraft): builds the literal nodes of command trees.
package net.minecraft.commands;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

public final class Commands {
    private Commands() {
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }
}
