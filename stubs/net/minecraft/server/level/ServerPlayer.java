// Stand-in for the host (Minecraft 1.20.1): only what AdminLock and the stand-in server call.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl f_8906_;
    /** Every message the player was sent, oldest first. */
    public final List<String> received = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, GameProfile profile, SocketAddress address) {
        super(server, profile);
        f_8906_ = new ServerGamePacketListenerImpl(server, new Connection(address), this);
    }

    /**
     * Only recorded and printed; the host sends it to the client.
     */
    public void m_213846_(Component message) {
        received.add(message.getString());
        System.out.println("[" + m_36316_().getName() + "] " + message.getString());
    }
}
