// Stand-in for the host (Minecraft 1.20.1): only what AdminLock and the stand-in server call.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** The players online, by UUID, and the OPs. Offline mode: a name always has the same UUID. */
public class PlayerList {
    private final MinecraftServer server;
    private final Map<UUID, ServerPlayer> players = new LinkedHashMap<>();
    private final Set<UUID> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public ServerPlayer m_11259_(UUID id) { return players.get(id); }

    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players.values()) {
            if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    public boolean m_11303_(GameProfile profile) { return ops.contains(profile.getId()); }

    /**
     * A snapshot, so callers may remove players while looping; the host returns its live list.
     */
    public List<ServerPlayer> getPlayers() { return List.copyOf(players.values()); }

    public void op(String name) { ops.add(profile(name).getId()); }

    /** The player connects from the given IP, at the spawn point with some bread; posts PlayerLoggedInEvent. */
    public ServerPlayer join(String name, String ip) throws UnknownHostException {
        ServerPlayer p = new ServerPlayer(server, profile(name), new InetSocketAddress(InetAddress.getByName(ip), 25565));
        p.moveTo(0.5, 64, 0.5, 0, 0);
        p.m_150109_().m_36054_(new ItemStack("bread", 16));
        players.put(p.m_20148_(), p);
        System.out.println(name + " entro desde " + ip);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }

    /** Posts PlayerLoggedOutEvent, then the player is gone. */
    public void remove(ServerPlayer p) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        players.remove(p.m_20148_());
        System.out.println(p.m_36316_().getName() + " salio");
    }

    private static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }
}
