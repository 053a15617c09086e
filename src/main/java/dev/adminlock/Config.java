/*
 * Declares the mod's server options as a Forge config spec, built once in a static initializer
 * when the class first loads. Each public field is a typed handle to one key in the generated
 * config file, and other code reads the current value through it. SPEC is the object Forge loads
 * and saves, so the handles only reflect the file once that spec is loaded.
 */
package dev.adminlock;

import net.minecraftforge.common.ForgeConfigSpec;

public final class Config {
    /**
     * Assigned last so that it contains every key defined above it. A define call made after
     * build() would not be part of the spec.
     */
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue PROTECT_ALL;
    public static final ForgeConfigSpec.BooleanValue PROTECT_OPS;
    public static final ForgeConfigSpec.BooleanValue ALLOW_ADMIN_SELF_REGISTER;
    public static final ForgeConfigSpec.BooleanValue ALLOW_PLAYER_REGISTER;
    public static final ForgeConfigSpec.BooleanValue REQUIRE_PLAYER_REGISTER;
    public static final ForgeConfigSpec.IntValue LOGIN_TIMEOUT;
    public static final ForgeConfigSpec.IntValue MAX_FAILS;
    public static final ForgeConfigSpec.IntValue LOCKOUT;
    public static final ForgeConfigSpec.IntValue MIN_LENGTH;
    public static final ForgeConfigSpec.IntValue ITERATIONS;

    static {
        // The builder is local and discarded after build(). Each comment(...) call attaches its
        // text to the define that directly follows it.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // The string keys, such as protectAllPlayers, are the names written to the config file.
        // Changing one makes existing files fall back to the default for that option.
        PROTECT_ALL = b.comment(
                "Si es true, TODOS los jugadores deben registrarse/loguearse (como un mod de auth normal).",
                "protected.txt y protectAllOps dejan de importar: ya esta todo el mundo protegido.",
                "Si activas esto, normalmente conviene dejar allowAdminSelfRegistration=true, porque si no",
                "cada jugador nuevo necesita que el admin le cree la clave por consola antes de entrar.")
                .define("protectAllPlayers", false);

        PROTECT_OPS = b.comment(
                "Si es true, cualquier jugador que sea OP (ops.json) queda protegido automaticamente,",
                "ademas de los nombres de config/adminlock/protected.txt.")
                .define("protectAllOps", true);

        ALLOW_ADMIN_SELF_REGISTER = b.comment(
                "Si es true, una cuenta protegida (OP/lista) sin contrasena puede crearla con /register.",
                "Esto afecta SOLO a cuentas protegidas. No controla el registro de jugadores normales.",
                "Por seguridad, se recomienda false y crear la clave de administradores desde consola",
                "con: adminlock setpass <nombre> <clave>.")
                .define("allowAdminSelfRegistration", false);

        ALLOW_PLAYER_REGISTER = b.comment(
                "Si es true, los jugadores normales pueden registrarse voluntariamente con /register.",
                "Al registrarse, quedan autenticados en esa sesion y desde el siguiente ingreso",
                "deberan usar /login. Si es false, los jugadores normales no pueden registrarse.")
                .define("allowPlayerRegistration", true);

        REQUIRE_PLAYER_REGISTER = b.comment(
                "Si es true, SOLO los jugadores NORMALES sin contrasena deben registrarse al entrar.",
                "Los OP y las cuentas protegidas NO dependen de esta opcion: usan su propia proteccion.",
                "El jugador queda congelado hasta usar /register <clave> <confirmacion>.",
                "Si es false, el registro de jugadores normales es opcional (si allowPlayerRegistration=true).")
                .define("requirePlayerRegistration", false);

        // defineInRange takes the default, then the minimum, then the maximum. Forge resets an
        // out-of-range value in the file to the default, so a file value of 5 becomes 60.
        LOGIN_TIMEOUT = b.comment("Segundos para autenticarse antes de ser expulsado.")
                .defineInRange("loginTimeoutSeconds", 60, 10, 600);

        MAX_FAILS = b.comment("Intentos fallidos permitidos antes de expulsar y bloquear la IP.")
                .defineInRange("maxFailedAttempts", 5, 1, 50);

        // The default of 300 seconds is five minutes. The range allows up to 86400 seconds, which
        // is one day.
        LOCKOUT = b.comment("Segundos que una IP queda bloqueada para cuentas protegidas tras superar los intentos.")
                .defineInRange("lockoutSeconds", 300, 10, 86400);

        MIN_LENGTH = b.comment("Largo minimo de la contrasena.")
                .defineInRange("minPasswordLength", 8, 4, 64);

        // The minimum of 10000 keeps a misconfigured file from setting a trivially low cost.
        ITERATIONS = b.comment(
                "Iteraciones de PBKDF2-HMAC-SHA256 para NUEVAS contrasenas (cada una guarda las suyas).",
                "Mas = mas seguro pero mas lento en el hilo del servidor (solo al hacer /login).",
                "Con 120000 medi ~420 ms en frio en un sandbox; en hardware ajustado baja a 60000.")
                .defineInRange("pbkdf2Iterations", 120000, 10000, 1000000);

        SPEC = b.build();
    }

    /**
     * The private constructor prevents instances, since the class only exposes static members.
     */
    private Config() {}
}
