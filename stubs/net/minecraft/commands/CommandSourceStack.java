// Stand-in for the host (Minecraft 1.20.1): only what AdminLock and the stand-in server call.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Who runs a command: the console (level 4), or a player (4 when OP, else 0). */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int level;

    /** A null player is the console. */
    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
        this.level = player == null || server.m_6846_().m_11303_(player.m_36316_()) ? 4 : 0;
    }

    public Entity m_81373_() { return player; }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("Este comando lo debe usar un jugador.");
        return player;
    }

    public MinecraftServer m_81377_() { return server; }

    public boolean m_6761_(int level) { return this.level >= level; }

    /**
     * The flag is ignored here; the host also copies such messages to other OPs.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) { tell(message.get()); }

    public void m_81352_(Component message) { tell(message); }

    private void tell(Component message) {
        if (player != null) player.m_213846_(message);
        else System.out.println(message.getString());
    }
}
