// Stand-in for Minecraft's CommandSourceStack (host: Minecraft): who ran a command; its messages go
// where the host sends them (the client's chat is standard output in the example).
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CommandSourceStack {
    private final Consumer<String> chat;

    public CommandSourceStack(Consumer<String> chat) {
        this.chat = chat;
    }

    /**
     * broadcastToAdmins is ignored here; the game also informs operators when it is true.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        chat.accept(message.get().getString());
    }

    public void sendFailure(Component message) {
        chat.accept(message.getString());
    }
}
