// Stand-in for the host (Minecraft 1.20.1): only what AdminLock and the stand-in server call.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.LivingEntity;

public class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();

    public Player(MinecraftServer server, GameProfile profile) {
        super(server, profile.getId());
        this.profile = profile;
    }

    public GameProfile m_36316_() { return profile; }

    public Inventory m_150109_() { return inventory; }
}
