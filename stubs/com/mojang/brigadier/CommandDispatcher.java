// Stand-in for Brigadier's CommandDispatcher (host: Minecraft's Brigadier): registered command trees,
// and the running of a typed literal command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.put(command.getLiteral(), command);
    }

    /** Runs the command that the words of the input name, and returns its result. */
    public int execute(String input, S source) {
        String[] words = input.trim().split("\\s+");
        LiteralArgumentBuilder<S> node = roots.get(words[0]);
        for (int i = 1; i < words.length && node != null; i++) {
            node = node.child(words[i]);
        }
        if (node == null || node.getCommand() == null) {
            // Brigadier throws CommandSyntaxException here; this stub throws
            // IllegalArgumentException.
            throw new IllegalArgumentException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source));
    }
}
