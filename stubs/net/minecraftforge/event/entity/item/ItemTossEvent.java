// Stand-in for the host (Forge 1.20.1): only what AdminLock and the stand-in server call.
package net.minecraftforge.event.entity.item;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

/** Posted when a player drops a stack, already out of the inventory; cancelling it destroys the drop. */
public class ItemTossEvent extends Event {
    private final ItemEntity item;
    private final Player player;

    public ItemTossEvent(ItemEntity item, Player player) {
        this.item = item;
        this.player = player;
    }

    public ItemEntity getEntity() { return item; }

    public Player getPlayer() { return player; }
}
