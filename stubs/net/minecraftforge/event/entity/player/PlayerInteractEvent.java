// Stand-in for the host (Forge 1.20.1): only what AdminLock and the stand-in server call.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

/** The block, item or entity acted on is left out: nothing here reads it. */
public class PlayerInteractEvent extends PlayerEvent {
    public PlayerInteractEvent(Player player) { super(player); }

    public static class LeftClickBlock extends PlayerInteractEvent {
        public LeftClickBlock(Player player) { super(player); }
    }

    public static class RightClickBlock extends PlayerInteractEvent {
        public RightClickBlock(Player player) { super(player); }
    }

    public static class RightClickItem extends PlayerInteractEvent {
        public RightClickItem(Player player) { super(player); }
    }

    public static class EntityInteract extends PlayerInteractEvent {
        public EntityInteract(Player player) { super(player); }
    }
}
