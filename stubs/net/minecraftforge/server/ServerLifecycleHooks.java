// Stand-in for the host (Forge 1.20.1): only what AdminLock and the stand-in server call.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;

public class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() { return currentServer; }

    public static void handleServerStarting(MinecraftServer server) {
        // Forge sets this at about-to-start
        currentServer = server;
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
    }
}
