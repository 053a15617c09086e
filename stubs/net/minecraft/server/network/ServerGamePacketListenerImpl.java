// Stand-in for the host (Minecraft 1.20.1): only what AdminLock and the stand-in server call.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** A player's link to the server. */
public class ServerGamePacketListenerImpl {
    public final Connection f_9742_;
    private final MinecraftServer server;
    private final ServerPlayer player;
    /** Why the player was kicked; null until then. */
    public String kickReason;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
        this.server = server;
        this.f_9742_ = connection;
        this.player = player;
    }

    public void m_9774_(double x, double y, double z, float yRot, float xRot) {
        player.moveTo(x, y, z, yRot, xRot);
        System.out.println(player.m_36316_().getName() + " teletransportado a " + x + " " + y + " " + z);
    }

    public void m_9942_(Component reason) {
        kickReason = reason.getString();
        System.out.println(player.m_36316_().getName() + " expulsado: " + kickReason);
        // The host removes the player later, when the connection closes.
        server.m_6846_().remove(player);
    }
}
