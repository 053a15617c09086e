// Stand-in for the host (Forge 1.20.1): only what AdminLock and the stand-in server call.
package net.minecraftforge.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

/** Posted before a chat line is shown; cancelling it hides the line. */
public class ServerChatEvent extends Event {
    private final ServerPlayer player;

    public ServerChatEvent(ServerPlayer player) { this.player = player; }

    public ServerPlayer getPlayer() { return player; }
}
