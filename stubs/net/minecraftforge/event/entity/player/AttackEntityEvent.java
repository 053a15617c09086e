// Stand-in for the host (Forge 1.20.1): only what AdminLock and the stand-in server call.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public class AttackEntityEvent extends PlayerEvent {
    public AttackEntityEvent(Player player) { super(player); }
}
