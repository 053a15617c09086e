// Stand-in for the host (Minecraft 1.20.1): only what AdminLock and the stand-in server call.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList(this);
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public PlayerList m_6846_() { return playerList; }

    /** Posts ServerStartingEvent, then hands the command dispatcher out with RegisterCommandsEvent. */
    public void start() {
        ServerLifecycleHooks.handleServerStarting(this);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        // Raising each online player's tick count is all this tick does between the two phases;
        // the host also ticks worlds, entities and connections here.
        for (ServerPlayer p : playerList.getPlayers()) p.f_19797_++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    /** Parses the command (a leading / is dropped), posts CommandEvent and runs it unless cancelled. */
    public int performCommand(CommandSourceStack source, String command) {
        ParseResults<CommandSourceStack> parse = dispatcher.parse(command.startsWith("/") ? command.substring(1) : command, source);
        if (MinecraftForge.EVENT_BUS.post(new CommandEvent(parse))) return 0;
        try {
            return dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
            return 0;
        }
    }
}
