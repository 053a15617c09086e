// Stand-in for the host (Minecraft 1.20.1): only what AdminLock and the stand-in server call.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class LivingEntity extends Entity {
    public LivingEntity(MinecraftServer server, UUID uuid) { super(server, uuid); }
}
