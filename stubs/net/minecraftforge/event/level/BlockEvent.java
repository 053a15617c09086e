// Stand-in for the host (Forge 1.20.1): only what AdminLock and the stand-in server call.
package net.minecraftforge.event.level;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
    /** Posted before a player breaks a block; cancelling it keeps the block. */
    public static class BreakEvent extends BlockEvent {
        private final Player player;

        public BreakEvent(Player player) { this.player = player; }

        public Player getPlayer() { return player; }
    }
}
