// Stand-in for the host (Minecraft 1.20.1): only what AdminLock and the stand-in server call.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/** A stack lying in the world. */
public class ItemEntity extends Entity {
    private final ItemStack item;

    public ItemEntity(MinecraftServer server, ItemStack item) {
        super(server, UUID.randomUUID());
        this.item = item;
    }

    public ItemStack m_32055_() { return item; }
}
