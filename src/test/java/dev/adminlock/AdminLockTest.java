/*
 * Runs the mod end to end on a single MinecraftServer: constructing AdminLock registers the config
 * and Guard, and then tests join players, run commands as players or as the console (a null
 * player), post events on the Forge bus and tick the server. Checks cover messages received, kick
 * reasons, command results and the files under config/adminlock. Commands are expected to return 1
 * on success and 0 on refusal, and posting an event gives true when a handler cancelled it.
 * Rejections decided at join only appear as kick reasons after SERVER.tick(). Several tests change
 * Config values directly after the per-test settings file is written.
 */
package dev.adminlock;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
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
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The mod as the host joins it, on one stand-in server in a fresh game folder. Store and Guard
 * keep their state for the whole run, so every test uses names and IPs of its own.
 */
class AdminLockTest {
    private static final MinecraftServer SERVER = new MinecraftServer();
    private static final Path CONFIG = FMLPaths.CONFIGDIR.get();
    /**
     * Folder where the tests expect the mod to keep protected.txt and passwords.json.
     */
    private static final Path STORE = CONFIG.resolve("adminlock");
    /**
     * The exact prompts expected on join: the login one for an account that has a password, the
     * register one for an account that must still create it.
     */
    private static final String LOGIN_PROMPT = "Cuenta protegida. Escribe: /login <clave>";
    private static final String REGISTER_PROMPT = "Cuenta protegida. Escribe: /register <clave> <clave>";

    @BeforeAll
    static void start() {
        // The mod is constructed before the server starts, so the start itself is handled by the
        // mod; the first test checks the list file that start leaves behind.
        new AdminLock();
        SERVER.start();
    }

    /** Every setting at its default, but fewer PBKDF2 iterations to keep the run short. */
    @BeforeEach
    void defaults() throws IOException {
        settings("pbkdf2Iterations = 10000\n");
    }

    private static void settings(String toml) throws IOException {
        Files.createDirectories(CONFIG);
        Files.writeString(CONFIG.resolve("adminlock.toml"), toml);
        // settingsFileChangesWhatTheModDoes relies on this call making the freshly written values
        // take effect straight away.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC, "adminlock.toml");
    }

    private static ServerPlayer join(String name, String ip) throws IOException {
        // The returned player is what the tests read afterwards: its received list and its
        // f_8906_.kickReason.
        return SERVER.m_6846_().join(name, ip);
    }

    private static void leave(ServerPlayer p) {
        SERVER.m_6846_().remove(p);
    }

    /**
     * Player commands are written with a leading slash and console ones without; both go through
     * performCommand, whose int the tests compare with 1 or 0.
     */
    private static int run(ServerPlayer p, String command) {
        return SERVER.performCommand(new CommandSourceStack(SERVER, p), command);
    }

    private static int console(String command) {
        return run(null, command);
    }

    private static String last(ServerPlayer p) {
        // Throws IndexOutOfBoundsException when nothing was received, so call it only after a
        // message is expected.
        return p.received.get(p.received.size() - 1);
    }

    private static boolean cancelled(Event e) {
        // Forge's post returns true when a handler cancelled the event, which in these tests means
        // Guard held the player.
        return MinecraftForge.EVENT_BUS.post(e);
    }

    private static void protect(String name, String password) {
        console("adminlock add " + name);
        console("adminlock setpass " + name + " " + password);
    }

    @Test
    void startWritesTheListHeaderAndLoadsTheStore() throws IOException {
        assertTrue(Files.readString(STORE.resolve("protected.txt"))
                .startsWith("# AdminLock - jugadores que DEBEN autenticarse con contrasena."));
        assertTrue(Store.isHealthy());
    }

    @Test
    void settingsFileChangesWhatTheModDoes() throws IOException {
        // protectAllOps and minPasswordLength take effect, so Oscar, an op, gets no prompt and may
        // register a six-character password. maxFailedAttempts = 99 is expected not to: MAX_FAILS
        // still reads 5.
        settings("protectAllOps = false\nminPasswordLength = 6\nmaxFailedAttempts = 99\n");
        SERVER.m_6846_().op("Oscar");
        ServerPlayer oscar = join("Oscar", "127.0.0.10");
        assertTrue(oscar.received.isEmpty());
        assertEquals(1, run(oscar, "/register abcdef abcdef"));
        assertEquals(5, Config.MAX_FAILS.get());
    }

    @Test
    void loginGateHoldsProtectedAccountsAndLetsOthersIn() throws IOException {
        protect("Gina", "ginapass1");
        ServerPlayer gina = join("Gina", "127.0.0.11");
        // Gina and Fred share an IP, so the difference in prompt and in chat comes from the name
        // alone.
        assertEquals(LOGIN_PROMPT, last(gina));
        assertTrue(cancelled(new ServerChatEvent(gina)));

        ServerPlayer fred = join("Fred", "127.0.0.11");
        assertTrue(fred.received.isEmpty());
        assertFalse(cancelled(new ServerChatEvent(fred)));
    }

    @Test
    void opsEverybodyAndPasswordHoldersMustAuthenticate() throws IOException {
        // Without this, an op with no password is rejected, like Pam in
        // rejectedAtJoinAndKickedOnTheNextTick. With it, Otto is asked to register.
        Config.ALLOW_ADMIN_SELF_REGISTER.set(true);
        SERVER.m_6846_().op("Otto");
        assertEquals(REGISTER_PROMPT, last(join("Otto", "127.0.0.12")));

        // Pat is neither op nor listed. Having registered a password is enough to get the login
        // prompt on the next join.
        ServerPlayer pat = join("Pat", "127.0.0.12");
        run(pat, "/register patpass12 patpass12");
        leave(pat);
        assertEquals(LOGIN_PROMPT, last(join("Pat", "127.0.0.12")));

        // With PROTECT_ALL every name is gated, so Anya, unknown and without a password, gets the
        // register prompt.
        Config.PROTECT_ALL.set(true);
        assertEquals(REGISTER_PROMPT, last(join("Anya", "127.0.0.12")));
    }

    @Test
    void rejectedAtJoinAndKickedOnTheNextTick() throws IOException {
        // Appends entries in the list's own format: a name, optionally followed by = and the
        // allowed IPs. Reload makes the Store read them.
        Files.writeString(STORE.resolve("protected.txt"), "Ivy = 127.0.0.30\nPam\n", StandardOpenOption.APPEND);
        console("adminlock reload");
        console("adminlock setpass Ivy ivypass12");
        // Ivy's IP is not in her list, Pam is listed with no password, and Nel meets required
        // registration while player registration is off. None of them is kicked until
        // SERVER.tick() runs.
        ServerPlayer wrongIp = join("Ivy", "127.0.0.31");
        ServerPlayer noPassword = join("Pam", "127.0.0.30");
        // Set only after Pam has joined, so her kick reason comes from the missing password and
        // not from these settings.
        Config.REQUIRE_PLAYER_REGISTER.set(true);
        Config.ALLOW_PLAYER_REGISTER.set(false);
        ServerPlayer cannotRegister = join("Nel", "127.0.0.30");
        SERVER.tick();
        assertEquals("Esta cuenta esta protegida y no puede entrar desde esta IP.", wrongIp.f_8906_.kickReason);
        assertEquals("Cuenta protegida sin contrasena. Un administrador debe crearla desde la consola con /adminlock setpass.",
                noPassword.f_8906_.kickReason);
        assertEquals("El registro obligatorio esta activado, pero el registro de jugadores esta desactivado. Avisa al administrador.",
                cannotRegister.f_8906_.kickReason);

        // An unreadable passwords.json makes the store unhealthy until it is fixed.
        Path passwords = STORE.resolve("passwords.json");
        // The good file is kept so it can be put back. Its content must then verify Ivy's password
        // again, showing nothing was lost.
        String saved = Files.readString(passwords);
        Files.writeString(passwords, "{ roto");
        console("adminlock reload");
        assertFalse(Store.isHealthy());
        // Ivy now joins from her allowed IP and is still kicked, with the internal-error reason,
        // because the store is unhealthy.
        ServerPlayer unhealthy = join("Ivy", "127.0.0.30");
        SERVER.tick();
        assertEquals("AdminLock: error interno, cuenta protegida bloqueada. Avisa al administrador.", unhealthy.f_8906_.kickReason);
        // While unhealthy, setpass is refused and the broken file is left exactly as written
        // rather than replaced.
        assertEquals(0, console("adminlock setpass Pam pampass12"));
        assertEquals("{ roto", Files.readString(passwords));
        Files.writeString(passwords, saved);
        console("adminlock reload");
        assertTrue(Store.isHealthy());
        assertTrue(Store.verify("Ivy", "ivypass12"));
    }

    @Test
    void loginAuthenticatesAndCountsWrongPasswords() throws IOException {
        protect("Lola", "lolapass1");
        ServerPlayer lola = join("Lola", "127.0.0.13");
        // The default limit is 5 failures, so one wrong try leaves 4.
        assertEquals(0, run(lola, "/login wrongpass"));
        assertEquals("Contrasena incorrecta. Intentos restantes: 4", last(lola));
        assertEquals(1, run(lola, "/login lolapass1"));
        assertEquals("Autenticado. Bienvenido, Lola.", last(lola));
        assertEquals(0, run(lola, "/login lolapass1"));
        assertEquals("No necesitas autenticarte.", last(lola));

        Config.ALLOW_ADMIN_SELF_REGISTER.set(true);
        // Lea is listed with no password and self-registration is on, so she is let in waiting,
        // but /login sends her to /register first.
        console("adminlock add Lea");
        ServerPlayer lea = join("Lea", "127.0.0.13");
        assertEquals(0, run(lea, "/login leapass12"));
        assertEquals("Aun no tienes contrasena. Usa /register <clave> <clave>.", last(lea));
    }

    @Test
    void lockoutAtMaxFailuresAndResetOnSuccess() throws IOException {
        Config.MAX_FAILS.set(2);
        protect("Max", "maxpass12");
        ServerPlayer max = join("Max", "127.0.0.14");
        run(max, "/login bad1");
        run(max, "/login bad2");
        // This kick happens during the command itself, with no tick needed, unlike the rejections
        // decided at join.
        assertEquals("Demasiados intentos fallidos.", max.f_8906_.kickReason);
        ServerPlayer locked = join("Max", "127.0.0.14");
        SERVER.tick();
        assertEquals("Demasiados intentos fallidos. Espera unos minutos.", locked.f_8906_.kickReason);

        ServerPlayer other = join("Max", "127.0.0.15");
        run(other, "/login bad1");
        run(other, "/login maxpass12");
        leave(other);
        other = join("Max", "127.0.0.15");
        // The sequence bad1, success, rejoin, bad1 leaves 1 of 2 tries, so the success cleared the
        // earlier failure; without the reset this join would be kicked.
        run(other, "/login bad1");
        assertEquals("Contrasena incorrecta. Intentos restantes: 1", last(other));
    }

    @Test
    void registerCreatesAPasswordAndAuthenticates() throws IOException {
        // With registration required, Rita, who is not listed, is gated with the register prompt,
        // and registering also authenticates her.
        Config.REQUIRE_PLAYER_REGISTER.set(true);
        ServerPlayer rita = join("Rita", "127.0.0.16");
        assertEquals(REGISTER_PROMPT, last(rita));
        assertEquals(1, run(rita, "/register ritapass1 ritapass1"));
        assertEquals("Autenticado. Bienvenido, Rita.", last(rita));
        assertTrue(Store.verify("Rita", "ritapass1"));

        // Without the requirement Vera is not gated but may still register. Quoted arguments allow
        // a space in the password, and the reply points her to /login for later joins.
        Config.REQUIRE_PLAYER_REGISTER.set(false);
        ServerPlayer vera = join("Vera", "127.0.0.16");
        assertEquals(1, run(vera, "/register \"vera pass\" \"vera pass\""));
        assertEquals("Registro completado. En tus proximos ingresos deberas usar /login <clave>.", last(vera));
        assertTrue(Store.verify("Vera", "vera pass"));
    }

    @Test
    void registerRefusals() throws IOException {
        ServerPlayer rex = join("Rex", "127.0.0.17");
        // The default minimum is 8 characters and "short" has 5.
        assertEquals(0, run(rex, "/register short short"));
        assertEquals("Minimo 8 caracteres.", last(rex));
        assertEquals(0, run(rex, "/register rexpass12 rexpass13"));
        assertEquals("Las contrasenas no coinciden.", last(rex));
        run(rex, "/register rexpass12 rexpass12");
        assertEquals(0, run(rex, "/register rexpass34 rexpass34"));
        assertEquals("Ya estas registrado. Usa /login <clave>.", last(rex));

        // Pia is listed, so only the console may create her password. Her refused /register leaves
        // her without one, as the last assertion checks.
        console("adminlock add Pia");
        ServerPlayer pia = join("Pia", "127.0.0.17");
        assertEquals(0, run(pia, "/register piapass12 piapass12"));
        assertEquals("Esta cuenta es de administrador/protegida. Su contrasena debe ser creada por consola con /adminlock setpass <jugador> <clave>.",
                last(pia));

        Config.ALLOW_PLAYER_REGISTER.set(false);
        ServerPlayer nia = join("Nia", "127.0.0.17");
        assertEquals(0, run(nia, "/register niapass12 niapass12"));
        assertEquals("El registro de jugadores esta desactivado.", last(nia));
        assertFalse(Store.hasPassword("Pia") || Store.hasPassword("Nia"));
    }

    @Test
    void changePasswordReplacesIt() throws IOException {
        ServerPlayer cam = join("Cam", "127.0.0.18");
        run(cam, "/register campass12 campass12");
        assertEquals(1, run(cam, "/changepassword campass12 campass34"));
        assertEquals("Contrasena cambiada.", last(cam));
        assertTrue(Store.verify("Cam", "campass34"));
    }

    @Test
    void changePasswordRefusals() throws IOException {
        ServerPlayer cid = join("Cid", "127.0.0.19");
        run(cid, "/register cidpass12 cidpass12");
        assertEquals(0, run(cid, "/changepassword wrongpass cidpass34"));
        assertEquals("La contrasena actual es incorrecta.", last(cid));
        assertEquals(0, run(cid, "/changepassword cidpass12 short"));
        assertEquals("Minimo 8 caracteres.", last(cid));
        // After rejoining, Cid has a password and so waits for /login. changepassword is then
        // refused, and the old password still holds.
        leave(cid);
        cid = join("Cid", "127.0.0.19");
        assertEquals(0, run(cid, "/changepassword cidpass12 cidpass34"));
        assertTrue(Store.verify("Cid", "cidpass12"));
    }

    @Test
    void waitingPlayerIsHeld() throws Exception {
        protect("Hal", "halpass12");
        ServerPlayer hal = join("Hal", "127.0.0.20");
        assertTrue(cancelled(new ServerChatEvent(hal)));
        // Even admin commands are refused while waiting, with the short login reminder as the
        // answer.
        assertEquals(0, run(hal, "/adminlock list"));
        assertEquals("Primero autenticate: /login <clave>", last(hal));
        ItemEntity stone = new ItemEntity(SERVER, new ItemStack("stone", 1));
        // The class name is the assertion message, so a failure names the event that was not
        // cancelled.
        for (Event e : List.of(new BlockEvent.BreakEvent(hal), new PlayerInteractEvent.LeftClickBlock(hal),
                new PlayerInteractEvent.RightClickBlock(hal), new PlayerInteractEvent.RightClickItem(hal),
                new PlayerInteractEvent.EntityInteract(hal), new AttackEntityEvent(hal), new LivingAttackEvent(hal),
                new EntityItemPickupEvent(hal, stone))) {
            assertTrue(cancelled(e), e.getClass().getSimpleName());
        }
        // The tossed stack is expected back in the inventory, so a cancelled toss returns the item
        // instead of dropping it.
        ItemStack bread = hal.m_150109_().items.remove(0);
        assertTrue(cancelled(new ItemTossEvent(new ItemEntity(SERVER, bread), hal)));
        assertEquals(List.of(bread), hal.m_150109_().items);

        // Hal is moved away and f_19797_ is set to 199 before one tick. The checks expect
        // m_20275_(0.5, 64, 0.5) to give 0.0 and the login prompt to be sent exactly once.
        hal.moveTo(9, 70, 9, 0, 0);
        hal.f_19797_ = 199;
        hal.received.clear();
        SERVER.tick();
        assertEquals(0.0, hal.m_20275_(0.5, 64, 0.5));
        assertEquals(List.of(LOGIN_PROMPT), hal.received);

        leave(hal);
        // A timeout of 0 runs out once any time has passed. The short sleep makes sure the clock
        // has moved before the tick checks it.
        Config.LOGIN_TIMEOUT.set(0);
        hal = join("Hal", "127.0.0.20");
        Thread.sleep(5);
        SERVER.tick();
        assertEquals("Tiempo agotado: no te autenticaste.", hal.f_8906_.kickReason);
    }

    @Test
    void leavingClearsWaitingAndRejection() throws IOException {
        protect("Lou", "loupass12");
        ServerPlayer waiting = join("Lou", "127.0.0.21");
        console("adminlock add Rae");
        ServerPlayer rejected = join("Rae", "127.0.0.21");
        // The same player objects are used after leaving, so the second check shows that leaving
        // drops both the waiting and the rejected state.
        assertTrue(cancelled(new ServerChatEvent(waiting)) && cancelled(new ServerChatEvent(rejected)));
        leave(waiting);
        leave(rejected);
        assertFalse(cancelled(new ServerChatEvent(waiting)) || cancelled(new ServerChatEvent(rejected)));
    }

    @Test
    void adminCommandsForTheConsoleAndOps() throws IOException {
        // Olga is an op, but with PROTECT_OPS off she is not gated and can use admin commands at
        // once.
        Config.PROTECT_OPS.set(false);
        SERVER.m_6846_().op("Olga");
        ServerPlayer olga = join("Olga", "127.0.0.22");
        assertEquals(1, run(olga, "/adminlock add Ada"));
        assertEquals(0, run(olga, "/adminlock setpass Ada short"));
        assertEquals("Minimo 8 caracteres.", last(olga));
        assertEquals(1, run(olga, "/adminlock setpass Ada adapass12"));
        assertTrue(Store.verify("Ada", "adapass12"));
        // Names match regardless of case: 'ADA' finds Ada, and the list shows the lower-cased
        // name.
        assertEquals(1, run(olga, "/adminlock info ADA"));
        assertEquals("[AdminLock] Info de 'ADA': protegido=true, contrasena=SI, OP_online=NO, IPs=cualquiera", last(olga));
        assertEquals(1, run(olga, "/adminlock list"));
        assertTrue(last(olga).startsWith("[AdminLock] Protegidos: ") && last(olga).contains("ada"));
        assertEquals(1, run(olga, "/adminlock resetpass Ada"));
        assertFalse(Store.hasPassword("Ada"));
        console("adminlock setpass Ada adapass12");
        // delete clears the password and remove takes the name off the list, so both are run to
        // undo Ada.
        assertEquals(1, console("adminlock delete Ada"));
        assertFalse(Store.hasPassword("Ada"));
        assertEquals(1, console("adminlock remove Ada"));
        assertFalse(Store.isListed("Ada"));
        assertEquals(1, console("adminlock reload"));

        ServerPlayer ned = join("Ned", "127.0.0.22");
        // Ned is not an op, so the admin command is refused and changes nothing.
        assertEquals(0, run(ned, "/adminlock add Ned"));
        assertFalse(Store.isListed("Ned"));
    }

    @Test
    void storeFilesAndIterationChanges() throws IOException {
        // Comment lines, several comma-separated IPs, surrounding spaces and any letter case in
        // names are all accepted.
        Files.writeString(STORE.resolve("protected.txt"), "# comentario\nStella = 127.0.0.40, 127.0.0.41\n  SAM\n");
        console("adminlock reload");
        assertEquals(Set.of("127.0.0.40", "127.0.0.41"), Store.allowedIps("STELLA"));
        assertTrue(Store.isListed("sam"));

        console("adminlock setpass Sam sampass12");
        String json = Files.readString(STORE.resolve("passwords.json"));
        // Entries are keyed by lower-cased name and hold a salt and the iteration count, not the
        // password. No .tmp file is left behind after the write.
        assertTrue(json.contains("\"sam\"") && json.contains("\"salt\"") && json.contains("\"iter\": 10000"));
        assertFalse(json.contains("sampass12"));
        assertFalse(Files.exists(STORE.resolve("passwords.json.tmp")));

        // An entry saved with 10000 iterations must still verify after the setting becomes 20000.
        Config.ITERATIONS.set(20000);
        console("adminlock reload");
        assertTrue(Store.verify("Sam", "sampass12"));

        // An unreadable list stays as it is on disk until it is fixed and reloaded.
        Path list = STORE.resolve("protected.txt");
        String saved = Files.readString(list);
        byte[] unreadable = {'Z', 'o', (byte) 0xFF, '\n'};
        Files.write(list, unreadable);
        console("adminlock reload");
        // While the list can't be read, adding Zoe is refused and the file keeps exactly the bytes
        // written, so a list that failed to load is not overwritten.
        assertEquals(0, console("adminlock add Zoe"));
        assertArrayEquals(unreadable, Files.readAllBytes(list));
        Files.writeString(list, saved);
        console("adminlock reload");
    }
}
