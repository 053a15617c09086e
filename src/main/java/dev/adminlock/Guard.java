/*
 * Locks down player accounts until they authenticate with a password. onLogin decides whether a
 * joining player must authenticate: it either queues a kick reason in REJECT or records a Pending
 * entry with a deadline and the login position. The END-phase server tick then kicks queued and
 * timed-out players and pulls pending ones back to their stored position, while the event handlers
 * cancel chat, commands, block and item actions, attacks and damage for anyone in PENDING or
 * REJECT. The /login, /register and /changepassword commands clear or use that state through
 * Store. Failed logins are counted per IP in FAILS, which can lock that IP out for a while.
 */
package dev.adminlock;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class Guard {

    /**
     * Snapshot taken at login: deadline is an epoch-millisecond limit, the coordinates and
     * rotations are where the tick handler keeps the player, and ip is the key used for FAILS when
     * this player logs in or fails.
     */
    private record Pending(long deadline, double x, double y, double z, float yRot, float xRot, String ip) {}

    /**
     * Failure counter for one IP; until is the epoch-millisecond end of a lockout and stays 0
     * until the first lockout.
     */
    private static final class Fail {
        int count; long until;
    }

    /**
     * Players who still have to authenticate, keyed by UUID; an entry is removed on success,
     * lockout kick, timeout, logout or when the player is no longer found.
     */
    private static final Map<UUID, Pending> PENDING = new ConcurrentHashMap<>();
    /**
     * Keyed by IP string rather than account, so all accounts from one address share a counter;
     * onLogout does not clear it, so a lockout outlives a reconnect.
     */
    private static final Map<String, Fail> FAILS = new ConcurrentHashMap<>();
    /**
     * Kick reasons decided during login and carried out on the next server tick; until then
     * pending() treats the player as blocked.
     */
    private static final Map<UUID, String> REJECT = new ConcurrentHashMap<>();

    @SubscribeEvent
    public void onServerStart(ServerStartingEvent e) {
        Store.load();
        // Only decides whether to log a reminder; it has no effect on loading or on registration.
        boolean protectedAccountsNeedAdmin = Config.PROTECT_ALL.get() || Config.PROTECT_OPS.get();
        if (protectedAccountsNeedAdmin && !Config.ALLOW_ADMIN_SELF_REGISTER.get()) {
            AdminLock.LOG.info("AdminLock: las cuentas OP/protegidas requieren que su contrasena sea creada por un administrador mediante 'adminlock setpass'. Esto no afecta el registro de jugadores normales.");
        }
    }

    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        String name = p.m_36316_().getName();

        boolean listed = Store.isListed(name);
        // Only computed when PROTECT_OPS is on, and guarded by the null check on m_20194_().
        boolean op = Config.PROTECT_OPS.get() && p.m_20194_() != null &&
                     p.m_20194_().m_6846_().m_11303_(p.m_36316_());
        boolean all = Config.PROTECT_ALL.get();

        boolean registered = Store.hasPassword(name);
        boolean requireRegistration = Config.REQUIRE_PLAYER_REGISTER.get() && !registered;
        // A player skips authentication only when none of these apply; one who already has a
        // password is still made to log in even if not protected.
        if (!listed && !op && !all && !registered && !requireRegistration) return;

        String ip = ipOf(p);

        // Checked before the IP and lockout tests, so when Store reports unhealthy every account
        // reaching this point is rejected, whatever else applies.
        if (!Store.isHealthy()) {
            REJECT.put(p.m_20148_(), "AdminLock: error interno, cuenta protegida bloqueada. Avisa al administrador.");
            return;
        }

        Set<String> allowed = Store.allowedIps(name);
        // An empty allow-list means any IP is accepted; a non-empty one must contain the exact
        // string returned by ipOf.
        if (!allowed.isEmpty() && !allowed.contains(ip)) {
            AdminLock.LOG.warn("AdminLock: '{}' (protegido) intento entrar desde IP no permitida {}", name, ip);
            REJECT.put(p.m_20148_(), "Esta cuenta esta protegida y no puede entrar desde esta IP.");
            return;
        }

        if (isLocked(ip)) {
            REJECT.put(p.m_20148_(), "Demasiados intentos fallidos. Espera unos minutos.");
            return;
        }

        boolean protectedAccount = listed || op || all;
        // With ALLOW_ADMIN_SELF_REGISTER off, a protected account can only get a password through
        // adminlock setpass, so letting it in would leave it stuck at the register prompt.
        if (protectedAccount && !registered && !Config.ALLOW_ADMIN_SELF_REGISTER.get()) {
            AdminLock.LOG.warn("AdminLock: '{}' es una cuenta protegida pero no tiene contrasena. Usa: adminlock setpass {} <clave>", name, name);
            REJECT.put(p.m_20148_(), "Cuenta protegida sin contrasena. Un administrador debe crearla desde la consola con /adminlock setpass.");
            return;
        }

        // Reaching here unprotected and unregistered means only REQUIRE_PLAYER_REGISTER brought
        // the player in, so with player registration off they could never finish.
        if (!protectedAccount && !registered && !Config.ALLOW_PLAYER_REGISTER.get()) {
            REJECT.put(p.m_20148_(), "El registro obligatorio esta activado, pero el registro de jugadores esta desactivado. Avisa al administrador.");
            return;
        }

        // LOGIN_TIMEOUT is in seconds; for example 60 gives now + 60000 ms.
        long deadline = System.currentTimeMillis() + Config.LOGIN_TIMEOUT.get() * 1000L;
        PENDING.put(p.m_20148_(), new Pending(deadline,
                p.m_20185_(), p.m_20186_(), p.m_20189_(), p.m_146908_(), p.m_146909_(), ip));

        prompt(p, registered);
    }

    @SubscribeEvent
    public void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        // Both maps are keyed by UUID, so leaving entries would block the player again on the next
        // login; FAILS is deliberately left alone.
        PENDING.remove(e.getEntity().m_20148_());
        REJECT.remove(e.getEntity().m_20148_());
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent e) {
        // Runs once per tick, in the END phase only.
        if (e.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        if (!REJECT.isEmpty()) {
            for (Map.Entry<UUID, String> entry : REJECT.entrySet()) {
                ServerPlayer p = server.m_6846_().m_11259_(entry.getKey());
                // The two-argument remove succeeds only if the entry still holds the same reason,
                // so each reason is kicked at most once; entries whose player is not found stay
                // until onLogout removes them.
                if (p != null && REJECT.remove(entry.getKey(), entry.getValue())) {
                    kick(p, entry.getValue());
                }
            }
        }

        if (PENDING.isEmpty()) return;

        long now = System.currentTimeMillis();
        for (Map.Entry<UUID, Pending> entry : PENDING.entrySet()) {
            ServerPlayer p = server.m_6846_().m_11259_(entry.getKey());
            Pending st = entry.getValue();
            // Drops entries for players no longer on the player list, so they cannot time out into
            // a kick later.
            if (p == null) { PENDING.remove(entry.getKey(), st); continue; }

            if (now > st.deadline()) {
                // The conditional remove means a player who authenticated in the meantime, which
                // replaces nothing but removes the entry, is not kicked by a stale value.
                if (PENDING.remove(entry.getKey(), st)) {
                    kick(p, "Tiempo agotado: no te autenticaste.");
                }
                continue;
            }

            // Keep unauthenticated players frozen at their login position
            if (p.m_20275_(st.x(), st.y(), st.z()) > 0.01) {
                // Sends the player back to the stored coordinates and rotation whenever the value
                // returned by m_20275_ for them exceeds 0.01.
                p.f_8906_.m_9774_(st.x(), st.y(), st.z(), st.yRot(), st.xRot());
            }

            // Re-prompts every time f_19797_ is a multiple of 200; the password state is read from
            // Store again, so after an admin setpass the hint switches from /register to /login.
            if (p.f_19797_ % 200 == 0) {
                prompt(p, Store.hasPassword(p.m_36316_().getName()));
            }
        }
    }

    /**
     * Non-player entities and null are never blocked; a player waiting to be kicked via REJECT is
     * blocked just like one still in PENDING.
     */
    private static boolean pending(Entity en) {
        if (!(en instanceof ServerPlayer)) return false;
        return PENDING.containsKey(en.m_20148_()) || REJECT.containsKey(en.m_20148_());
    }

    @SubscribeEvent
    public void onChat(ServerChatEvent e) {
        if (pending(e.getPlayer())) {
            e.setCanceled(true);
            msg(e.getPlayer(), "Primero autenticate: /login <clave>", ChatFormatting.RED);
        }
    }

    @SubscribeEvent
    public void onCommand(CommandEvent e) {
        // The source entity may be null (console or command blocks); pending(null) is false, so
        // those commands pass.
        Entity src = e.getParseResults().getContext().getSource().m_81373_();
        if (!pending(src)) return;
        String cmd = e.getParseResults().getReader().getString().trim();
        if (cmd.startsWith("/")) cmd = cmd.substring(1);
        // Takes the first word, lowercased, with any leading slash removed; for example "/LOGIN
        // secreto" yields "login", which is let through while "changepassword x y" is cancelled.
        String head = cmd.split("\\s+", 2)[0].toLowerCase(Locale.ROOT);
        if (head.equals("login") || head.equals("register")) return;
        e.setCanceled(true);
        msg((ServerPlayer) src, "Primero autenticate: /login <clave>", ChatFormatting.RED);
    }

    @SubscribeEvent public void onBreak(BlockEvent.BreakEvent e) {
        if (pending(e.getPlayer())) e.setCanceled(true);
    }
    @SubscribeEvent public void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock e) {
        if (pending(e.getEntity())) e.setCanceled(true);
    }
    @SubscribeEvent public void onRightClickBlock(PlayerInteractEvent.RightClickBlock e) {
        if (pending(e.getEntity())) e.setCanceled(true);
    }
    @SubscribeEvent public void onRightClickItem(PlayerInteractEvent.RightClickItem e) {
        if (pending(e.getEntity())) e.setCanceled(true);
    }
    @SubscribeEvent public void onEntityInteract(PlayerInteractEvent.EntityInteract e) {
        if (pending(e.getEntity())) e.setCanceled(true);
    }
    @SubscribeEvent public void onAttack(AttackEntityEvent e) {
        if (pending(e.getEntity())) e.setCanceled(true);
    }
    @SubscribeEvent public void onDamage(LivingAttackEvent e) {
        // LivingAttackEvent is fired for the entity being attacked, so cancelling it makes pending
        // players take no damage.
        if (pending(e.getEntity())) e.setCanceled(true);
    }
    @SubscribeEvent public void onToss(ItemTossEvent e) {
        // Besides cancelling the toss, the tossed entity's stack is passed to m_36054_ on the
        // player's m_150109_().
        if (pending(e.getPlayer())) { e.setCanceled(true); e.getPlayer().m_150109_().m_36054_(e.getEntity().m_32055_()); }
    }
    @SubscribeEvent public void onPickup(EntityItemPickupEvent e) {
        if (pending(e.getEntity())) e.setCanceled(true);
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent e) {
        CommandDispatcher<CommandSourceStack> d = e.getDispatcher();

        // string() accepts a single word or a quoted string, so passwords with spaces must be
        // quoted; the admin subcommands take names as word().
        d.register(Commands.m_82127_("login")
                .then(Commands.m_82129_("password", StringArgumentType.string())
                        .executes(c -> login(c.getSource().m_81375_(),
                                StringArgumentType.getString(c, "password")))));

        d.register(Commands.m_82127_("register")
                .then(Commands.m_82129_("password", StringArgumentType.string())
                        .then(Commands.m_82129_("confirm", StringArgumentType.string())
                                .executes(c -> register(c.getSource().m_81375_(),
                                        StringArgumentType.getString(c, "password"),
                                        StringArgumentType.getString(c, "confirm"))))));

        d.register(Commands.m_82127_("changepassword")
                .then(Commands.m_82129_("old", StringArgumentType.string())
                        .then(Commands.m_82129_("new", StringArgumentType.string())
                                .executes(c -> change(c.getSource().m_81375_(),
                                        StringArgumentType.getString(c, "old"),
                                        StringArgumentType.getString(c, "new"))))));

        // Only sources passing m_6761_(4) can use any adminlock subcommand; each executes returns
        // 1 on success and 0 otherwise as the command result.
        d.register(Commands.m_82127_("adminlock")
                .requires(s -> s.m_6761_(4))
                .then(Commands.m_82127_("reload").executes(c -> { Store.load(); ok(c, "Recargado."); return 1; }))
                .then(Commands.m_82127_("list").executes(c -> { ok(c, "Protegidos: " + String.join(", ", Store.listNames())); return 1; }))
                .then(Commands.m_82127_("add")
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .executes(c -> {
                                    try { Store.addName(StringArgumentType.getString(c, "name")); ok(c, "Agregado a la lista de protegidos."); return 1; }
                                    catch (Exception ex) { return fail(c, ex); }
                                })))
                .then(Commands.m_82127_("remove")
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .executes(c -> {
                                    try { boolean had = Store.removeName(StringArgumentType.getString(c, "name")); ok(c, had ? "Quitado de la lista." : "No estaba en la lista."); return had ? 1 : 0; }
                                    catch (Exception ex) { return fail(c, ex); }
                                })))
                .then(Commands.m_82127_("setpass")
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .then(Commands.m_82129_("password", StringArgumentType.string())
                                        .executes(c -> {
                                            String pw = StringArgumentType.getString(c, "password");
                                            // The admin path enforces the same minimum length as
                                            // /register, but it can set a password for any name,
                                            // whether it is listed or online.
                                            if (pw.length() < Config.MIN_LENGTH.get()) {
                                                c.getSource().m_81352_(Component.m_237113_("Minimo " + Config.MIN_LENGTH.get() + " caracteres."));
                                                return 0;
                                            }
                                            try { Store.setPassword(StringArgumentType.getString(c, "name"), pw); ok(c, "Contrasena guardada."); return 1; }
                                            catch (Exception ex) { return fail(c, ex); }
                                        }))))
                .then(Commands.m_82127_("resetpass")
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .executes(c -> {
                                    try { boolean had = Store.removePassword(StringArgumentType.getString(c, "name")); ok(c, had ? "Contrasena borrada." : "No tenia contrasena."); return had ? 1 : 0; }
                                    catch (Exception ex) { return fail(c, ex); }
                                })))
                .then(Commands.m_82127_("delete")
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .executes(c -> {
                                    // Does exactly what resetpass does: it removes only the
                                    // password and leaves the name on the protected list.
                                    try {
                                        boolean had = Store.removePassword(StringArgumentType.getString(c, "name"));
                                        ok(c, had ? "Contrasena borrada." : "No tenia contrasena.");
                                        return had ? 1 : 0;
                                    }
                                    catch (Exception ex) { return fail(c, ex); }
                                })))
                .then(Commands.m_82127_("info")
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .executes(c -> {
                                    String name = StringArgumentType.getString(c, "name");
                                    boolean listed = Store.isListed(name);
                                    boolean hasPass = Store.hasPassword(name);
                                    // Looks the player up by name only when the source has a
                                    // server; an offline player shows OP_online=NO even if they
                                    // have that status.
                                    ServerPlayer online = c.getSource().m_81377_() == null ? null : c.getSource().m_81377_().m_6846_().m_11255_(name);
                                    boolean onlineOp = online != null && c.getSource().m_81377_().m_6846_().m_11303_(online.m_36316_());
                                    Set<String> ips = Store.allowedIps(name);
                                    ok(c, "Info de '" + name + "': protegido=" + listed
                                            + ", contrasena=" + (hasPass ? "SI" : "NO")
                                            + ", OP_online=" + (onlineOp ? "SI" : "NO")
                                            + ", IPs=" + (ips.isEmpty() ? "cualquiera" : String.join(", ", ips)));
                                    return 1;
                                })))
        );
    }

    private static int login(ServerPlayer p, String password) {
        // A null entry means the player is not waiting to authenticate, including players only
        // queued in REJECT.
        Pending st = PENDING.get(p.m_20148_());
        String name = p.m_36316_().getName();
        if (st == null) { msg(p, "No necesitas autenticarte.", ChatFormatting.GRAY); return 0; }

        // Without a stored password verify could not succeed, so the player is pointed to
        // /register and no failure is counted.
        if (!Store.hasPassword(name)) {
            msg(p, "Aun no tienes contrasena. Usa /register <clave> <clave>.", ChatFormatting.RED);
            return 0;
        }
        if (Store.verify(name, password)) { success(p, st); return 1; }
        return failed(p, st);
    }

    /**
     * Works for a pending player, which also completes their login, and for a player who is not
     * pending and registers voluntarily.
     */
    private static int register(ServerPlayer p, String password, String confirm) {
        Pending st = PENDING.get(p.m_20148_());
        String name = p.m_36316_().getName();
        // Computed the same way as in onLogin but at command time, so changes made to the list or
        // config since login are taken into account.
        boolean protectedAccount = Store.isListed(name)
                || (p.m_20194_() != null && Config.PROTECT_OPS.get() && p.m_20194_().m_6846_().m_11303_(p.m_36316_()))
                || Config.PROTECT_ALL.get();

        if (Store.hasPassword(name)) {
            msg(p, "Ya estas registrado. Usa /login <clave>.", ChatFormatting.RED);
            return 0;
        }
        // Protected accounts depend on ALLOW_ADMIN_SELF_REGISTER and ordinary accounts on
        // ALLOW_PLAYER_REGISTER; only one of the two flags is consulted.
        if (protectedAccount) {
            if (!Config.ALLOW_ADMIN_SELF_REGISTER.get()) {
                msg(p, "Esta cuenta es de administrador/protegida. Su contrasena debe ser creada por consola con /adminlock setpass <jugador> <clave>.", ChatFormatting.RED);
                return 0;
            }
        } else if (!Config.ALLOW_PLAYER_REGISTER.get()) {
            msg(p, "El registro de jugadores esta desactivado.", ChatFormatting.RED);
            return 0;
        }
        if (Store.hasPassword(name)) {
            msg(p, "Ya estas registrado. Usa /login <clave>.", ChatFormatting.RED);
            return 0;
        }
        if (!password.equals(confirm)) {
            msg(p, "Las contrasenas no coinciden.", ChatFormatting.RED);
            return 0;
        }
        // Checked after the match test, so a mismatched pair is reported first even when both are
        // too short.
        if (password.length() < Config.MIN_LENGTH.get()) {
            msg(p, "Minimo " + Config.MIN_LENGTH.get() + " caracteres.", ChatFormatting.RED);
            return 0;
        }
        try {
            Store.setPassword(name, password);
        } catch (Exception ex) {
            AdminLock.LOG.error("AdminLock: error guardando contrasena", ex);
            msg(p, "Error interno al guardar la contrasena.", ChatFormatting.RED);
            return 0;
        }

        // Only a pending player is released from PENDING here; the else branch registers a player
        // who was never required to log in.
        if (st != null) {
            success(p, st);
        } else {
            msg(p, "Registro completado. En tus proximos ingresos deberas usar /login <clave>.", ChatFormatting.GREEN);
            AdminLock.LOG.info("AdminLock: {} se registro desde {}", name, ipOf(p));
        }
        return 1;
    }

    private static int change(ServerPlayer p, String oldPw, String newPw) {
        String name = p.m_36316_().getName();
        // Also refuses pending players, although onCommand already cancels this command for them
        // before it runs.
        if (pending(p) || !Store.hasPassword(name)) {
            msg(p, "No disponible.", ChatFormatting.RED);
            return 0;
        }
        // The old password is checked before the new one's length, and a wrong old password is not
        // counted in FAILS.
        if (!Store.verify(name, oldPw)) {
            msg(p, "La contrasena actual es incorrecta.", ChatFormatting.RED);
            return 0;
        }
        if (newPw.length() < Config.MIN_LENGTH.get()) {
            msg(p, "Minimo " + Config.MIN_LENGTH.get() + " caracteres.", ChatFormatting.RED);
            return 0;
        }
        try {
            Store.setPassword(name, newPw);
        } catch (Exception ex) {
            AdminLock.LOG.error("AdminLock: error guardando contrasena", ex);
            msg(p, "Error interno.", ChatFormatting.RED);
            return 0;
        }
        msg(p, "Contrasena cambiada.", ChatFormatting.GREEN);
        return 1;
    }

    private static void success(ServerPlayer p, Pending st) {
        PENDING.remove(p.m_20148_());
        // Clears the counter for the whole IP, so one successful login also resets failures made
        // from that address against other accounts.
        FAILS.remove(st.ip());
        msg(p, "Autenticado. Bienvenido, " + p.m_36316_().getName() + ".", ChatFormatting.GREEN);
        AdminLock.LOG.info("AdminLock: {} se autentico desde {}", p.m_36316_().getName(), st.ip());
    }

    private static int failed(ServerPlayer p, Pending st) {
        // Example with MAX_FAILS 5: failures one to four report 4, 3, 2, 1 remaining; the fifth
        // resets count to 0, sets until to now + LOCKOUT·1000 and kicks.
        Fail f = FAILS.computeIfAbsent(st.ip(), k -> new Fail());
        f.count++;
        AdminLock.LOG.warn("AdminLock: contrasena incorrecta para '{}' desde {} ({}/{})",
                p.m_36316_().getName(), st.ip(), f.count, Config.MAX_FAILS.get());
        if (f.count >= Config.MAX_FAILS.get()) {
            f.count = 0;
            f.until = System.currentTimeMillis() + Config.LOCKOUT.get() * 1000L;
            // The entry is removed before the kick so the tick loop cannot also kick the player
            // for a timeout.
            PENDING.remove(p.m_20148_());
            kick(p, "Demasiados intentos fallidos.");
        } else {
            msg(p, "Contrasena incorrecta. Intentos restantes: " + (Config.MAX_FAILS.get() - f.count), ChatFormatting.RED);
        }
        return 0;
    }

    private static boolean isLocked(String ip) {
        Fail f = FAILS.get(ip);
        // An expired lockout leaves its entry in FAILS and simply stops counting as locked.
        return f != null && f.until > System.currentTimeMillis();
    }

    private static void prompt(ServerPlayer p, boolean registered) {
        msg(p, registered
                ? "Cuenta protegida. Escribe: /login <clave>"
                : "Cuenta protegida. Escribe: /register <clave> <clave>", ChatFormatting.YELLOW);
    }

    private static String ipOf(ServerPlayer p) {
        SocketAddress address = p.f_8906_.f_9742_.m_129523_();
        // Uses the numeric host address when the socket address carries a resolved InetAddress;
        // any other address, including null, becomes its String.valueOf form, which is what FAILS
        // and allowedIps then compare.
        if (address instanceof InetSocketAddress inetAddress && inetAddress.getAddress() != null) {
            return inetAddress.getAddress().getHostAddress();
        }
        return String.valueOf(address);
    }

    private static void kick(ServerPlayer p, String reason) {
        p.f_8906_.m_9942_(Component.m_237113_(reason));
    }

    private static void msg(ServerPlayer p, String text, ChatFormatting color) {
        p.m_213846_(Component.m_237113_(text).m_130940_(color));
    }

    private static void ok(CommandContext<CommandSourceStack> c, String text) {
        c.getSource().m_288197_(() -> Component.m_237113_("[AdminLock] " + text), false);
    }

    /**
     * Logs the full exception, shows only its message to the command source, and returns 0 as the
     * failed command result.
     */
    private static int fail(CommandContext<CommandSourceStack> c, Exception ex) {
        AdminLock.LOG.error("AdminLock: error en comando", ex);
        c.getSource().m_81352_(Component.m_237113_("Error: " + ex.getMessage()));
        return 0;
    }
}
