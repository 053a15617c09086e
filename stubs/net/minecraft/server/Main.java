// Stand-in for the host (Minecraft 1.20.1 dedicated server with Forge): loads one mod, ticks 20
// times a second and runs console lines between ticks.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.common.Mod;

public class Main {
    /** Takes the mod's class name, e.g. dev.adminlock.AdminLock. */
    public static void main(String[] args) throws Exception {
        // The host's Main parses server options instead; this one loads the mod class named by the
        // first argument and constructs it directly.
        Class<?> mod = Class.forName(args[0]);
        if (!mod.isAnnotationPresent(Mod.class)) throw new IllegalArgumentException(args[0] + " no tiene @Mod");
        mod.getDeclaredConstructor().newInstance();
        MinecraftServer server = new MinecraftServer();
        server.start();
        System.out.println("Servidor iniciado.");

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line.trim());
            } catch (IOException ignored) {
            }
            lines.add("stop");
        });
        console.setDaemon(true);
        console.start();

        while (true) {
            long next = System.currentTimeMillis() + 50;
            server.tick();
            for (String line; (line = lines.poll()) != null; ) {
                // A stop line ends the process at once, without the logout and server-stopping
                // events that the host's stop would post.
                if (line.equals("stop")) {
                    System.out.println("Servidor detenido.");
                    return;
                }
                try {
                    run(server, line);
                } catch (Exception e) {
                    System.out.println("Error: " + e.getMessage());
                }
            }
            Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
        }
    }

    private static void run(MinecraftServer server, String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "" -> { }
            case "join" -> server.m_6846_().join(w[1], w.length > 2 ? w[2] : "127.0.0.1");
            case "op" -> server.m_6846_().op(w[1]);
            case "leave" -> server.m_6846_().remove(player(server, w[1]));
            case "as" -> {
                ServerPlayer p = player(server, w[1]);
                if (w[2].startsWith("/")) server.performCommand(new CommandSourceStack(server, p), w[2]);
                else if (!MinecraftForge.EVENT_BUS.post(new ServerChatEvent(p))) {
                    System.out.println("<" + w[1] + "> " + w[2]);
                    for (ServerPlayer o : server.m_6846_().getPlayers()) o.m_213846_(Component.m_237113_("<" + w[1] + "> " + w[2]));
                }
            }
            case "move" -> {
                ServerPlayer p = player(server, w[1]);
                String[] xyz = w[2].split("\\s+");
                p.moveTo(Double.parseDouble(xyz[0]), Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2]), p.m_146908_(), p.m_146909_());
            }
            case "act" -> act(server, player(server, w[1]), w[2]);
            default -> server.performCommand(new CommandSourceStack(server, null), line);
        }
    }

    private static void act(MinecraftServer server, ServerPlayer p, String action) {
        Inventory inventory = p.m_150109_();
        Event event = switch (action) {
            case "break" -> new BlockEvent.BreakEvent(p);
            case "leftclick" -> new PlayerInteractEvent.LeftClickBlock(p);
            case "rightclick" -> new PlayerInteractEvent.RightClickBlock(p);
            case "useitem" -> new PlayerInteractEvent.RightClickItem(p);
            case "interact" -> new PlayerInteractEvent.EntityInteract(p);
            case "attack" -> new AttackEntityEvent(p);
            case "hurt" -> new LivingAttackEvent(p);
            // The tossed stack leaves the inventory before the event, as in the game.
            case "toss" -> {
                if (inventory.items.isEmpty()) throw new IllegalArgumentException("el inventario esta vacio");
                yield new ItemTossEvent(new ItemEntity(server, inventory.items.remove(0)), p);
            }
            case "pickup" -> new EntityItemPickupEvent(p, new ItemEntity(server, new ItemStack("stone", 1)));
            default -> throw new IllegalArgumentException("accion desconocida: " + action);
        };
        boolean cancelled = MinecraftForge.EVENT_BUS.post(event);
        if (event instanceof EntityItemPickupEvent pickup && !cancelled) inventory.m_36054_(pickup.getItem().m_32055_());
        boolean items = action.equals("toss") || action.equals("pickup");
        System.out.println(action + ": " + (cancelled ? "cancelado" : "permitido") + (items ? ", inventario " + inventory.items : ""));
    }

    private static ServerPlayer player(MinecraftServer server, String name) {
        ServerPlayer p = server.m_6846_().m_11255_(name);
        if (p == null) throw new IllegalArgumentException(name + " no esta conectado");
        return p;
    }
}
