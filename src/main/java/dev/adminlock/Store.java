package dev.adminlock;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Estado persistente, todo en {config}/adminlock/:
 *   - protected.txt   : un nombre por línea. Cada línea puede llevar IPs permitidas:
 *                         Nombre = ip1, ip2
 *                         OtroNombre           (sin IP → sin restricción de IP)
 *   - passwords.json  : { "nombre": {salt,hash,iter}, ... }  (NO se guarda texto plano)
 */
public final class Store {

    /** Nombre -> IPs permitidas (vacío = sin restricción de IP). */
    private static Map<String, Set<String>> names = new LinkedHashMap<>();
    /**
     * Concurrent map because hasPassword and verify read it without taking the class lock.
     */
    private static final Map<String, Cred> creds = new ConcurrentHashMap<>();

    /**
     * true si las listas se cargaron sin errores. Si alguna era ilegible, 'names'/'creds' pueden
     * haber quedado incompletos y los jugadores protegidos se bloquean.
     */
    public static boolean isHealthy() { return listLoaded && credsLoaded; }

    /**
     * false while protected.txt / passwords.json could not be read: their maps are then stale or
     * empty, so a save would overwrite the entries still in the file.
     */
    private static volatile boolean listLoaded = true;
    private static volatile boolean credsLoaded = true;

    static final class Cred {
        String salt;   // Base64
        String hash;   // Base64
        int iter;
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path DIR = FMLPaths.CONFIGDIR.get().resolve("adminlock");
    private static final Path LIST = DIR.resolve("protected.txt");
    private static final Path PASS = DIR.resolve("passwords.json");
    private static final SecureRandom RNG = new SecureRandom();

    private static final String DEFAULT_LIST = String.join(System.lineSeparator(),
            "# AdminLock - jugadores que DEBEN autenticarse con contrasena.",
            "# Un nombre por linea (no distingue mayusculas). Los que NO esten aqui entran libres",
            "# (salvo que protectAllOps=true en adminlock.toml y sean OP).",
            "#",
            "# Opcional: limitar a ciertas IPs (si entra desde otra IP, se lo expulsa sin ni preguntar):",
            "#   MiAdmin = 203.0.113.5, 198.51.100.7",
            "#",
            "# Ejemplos (borrar el # para activar):",
            "# MiAdmin",
            "# OtroAdmin = 203.0.113.5",
            "");

    private Store() {}

    public static String key(String name) {
        return name.toLowerCase(Locale.ROOT);
    }

    public static synchronized void load() {
        // Reset on every reload; each of the two blocks below can set its own back to false.
        listLoaded = true;
        credsLoaded = true;
        try {
            Files.createDirectories(DIR);
            if (!Files.exists(LIST)) Files.writeString(LIST, DEFAULT_LIST, StandardCharsets.UTF_8);
            Map<String, Set<String>> m = new LinkedHashMap<>();
            for (String raw : Files.readAllLines(LIST, StandardCharsets.UTF_8)) {
                String line = raw.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                // "Nombre" o "Nombre = ip1, ip2"
                String name = line;
                Set<String> ips = new LinkedHashSet<>();
                int eq = line.indexOf('=');
                if (eq >= 0) {
                    name = line.substring(0, eq).trim();
                    for (String ip : line.substring(eq + 1).split(",")) {
                        ip = ip.trim();
                        if (!ip.isEmpty()) ips.add(ip);
                    }
                }
                // Keys are always lowercased, so "Admin" and "admin" are one entry; a later
                // duplicate line replaces the earlier IP set.
                if (!name.isEmpty()) m.put(key(name), ips);
            }
            // The live map is swapped only after the whole file parsed, so a read error keeps the
            // previous names instead of a half-filled list.
            names = m;
        } catch (Exception e) {
            listLoaded = false;
            AdminLock.LOG.error("AdminLock: no se pudo leer protected.txt. Los jugadores protegidos seran bloqueados.", e);
        }
        // Reloaded even when the list failed to load; if passwords.json is then unreadable, creds
        // is cleared and nobody can verify.
        try {
            Map<String, Cred> loaded = null;
            if (Files.exists(PASS)) {
                try (Reader r = Files.newBufferedReader(PASS, StandardCharsets.UTF_8)) {
                    loaded = GSON.fromJson(r, new TypeToken<Map<String, Cred>>() {}.getType());
                }
            }
            // Stale entries go and new ones are put in place, so a check running meanwhile never
            // sees the map empty.
            creds.keySet().retainAll(loaded == null ? Set.of() : loaded.keySet());
            if (loaded != null) creds.putAll(loaded);
        } catch (Exception e) {
            // passwords.json corrompido/ilegible: los protegidos quedan bloqueados.
            creds.clear();
            credsLoaded = false;
            AdminLock.LOG.error("AdminLock: passwords.json ilegible. Los jugadores protegidos seran bloqueados.", e);
        }
        AdminLock.LOG.info("AdminLock: {} nombres protegidos, {} contrasenas registradas.", names.size(), creds.size());
    }

    private static void saveCreds() throws IOException {
        if (!credsLoaded) throw new IOException("passwords.json no se pudo leer; corrigelo y usa /adminlock reload.");
        Files.createDirectories(DIR);
        Path tmp = PASS.resolveSibling("passwords.json.tmp");
        Files.writeString(tmp, GSON.toJson(creds), StandardCharsets.UTF_8);
        try {
            // Best effort: on non-POSIX filesystems this throws, and the file is still saved with
            // default permissions.
            Files.setPosixFilePermissions(tmp, PosixFilePermissions.fromString("rw-------"));
        } catch (Exception ignored) {
        }
        try {
            // Write to a sibling temp file and then move it over the real one, so a crash
            // mid-write leaves the previous passwords.json intact instead of a truncated file that
            // would fail to parse and lock everyone out.
            Files.move(tmp, PASS, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            // Fallback when the filesystem can't rename atomically; the replace still happens,
            // just without the atomic guarantee.
            Files.move(tmp, PASS, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Reescribe protected.txt preservando los nombres (y sus IPs) conocidos, en minúsculas. */
    private static void saveList() throws IOException {
        // The file is rebuilt from the header plus the map, so any hand-written comments or
        // original capitalisation below the header are lost.
        if (!listLoaded) throw new IOException("protected.txt no se pudo leer; corrigelo y usa /adminlock reload.");
        StringBuilder sb = new StringBuilder(DEFAULT_LIST);
        for (Map.Entry<String, Set<String>> e : names.entrySet()) {
            sb.append(e.getKey());
            if (!e.getValue().isEmpty()) sb.append(" = ").append(String.join(", ", e.getValue()));
            sb.append(System.lineSeparator());
        }
        Files.writeString(LIST, sb.toString(), StandardCharsets.UTF_8);
    }

    // ---- nombres protegidos ----

    public static synchronized boolean isListed(String name) { return names.containsKey(key(name)); }

    /** IPs permitidas para el nombre (vacío = sin restricción de IP). */
    public static synchronized Set<String> allowedIps(String name) {
        Set<String> s = names.get(key(name));
        // Returns a copy so callers can't mutate the stored set outside the lock.
        return s == null ? Set.of() : Set.copyOf(s);
    }

    public static synchronized List<String> listNames() {
        return List.copyOf(names.keySet());
    }

    public static synchronized void addName(String name) throws IOException {
        // An existing entry keeps its IP list; re-adding never clears restrictions.
        names.putIfAbsent(key(name), new LinkedHashSet<>());
        saveList();
    }

    public static synchronized boolean removeName(String name) throws IOException {
        boolean had = names.remove(key(name)) != null;
        if (had) saveList();
        return had;
    }

    // ---- contraseñas ----

    public static boolean hasPassword(String name) { return creds.containsKey(key(name)); }

    public static synchronized void setPassword(String name, String password)
            throws IOException, GeneralSecurityException {
        byte[] salt = new byte[16];
        RNG.nextBytes(salt);
        // The iteration count is stored per credential, so changing the config affects only
        // passwords set afterwards; old hashes still verify with their own count.
        int iter = Config.ITERATIONS.get();
        Cred c = new Cred();
        c.salt = Base64.getEncoder().encodeToString(salt);
        c.iter = iter;
        c.hash = Base64.getEncoder().encodeToString(pbkdf2(password, salt, iter));
        creds.put(key(name), c);
        saveCreds();
    }

    public static synchronized boolean removePassword(String name) throws IOException {
        boolean had = creds.remove(key(name)) != null;
        if (had) saveCreds();
        return had;
    }

    /** Compara en tiempo constante. */
    public static boolean verify(String name, String password) {
        Cred c = creds.get(key(name));
        if (c == null) return false;
        try {
            // Uses the stored salt and iteration count, not the current config, so the hash is
            // recomputed exactly as it was created.
            byte[] got = pbkdf2(password, Base64.getDecoder().decode(c.salt), c.iter);
            byte[] want = Base64.getDecoder().decode(c.hash);
            // Constant-time comparison; a length mismatch also returns false.
            return MessageDigest.isEqual(got, want);
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] pbkdf2(String password, byte[] salt, int iter) throws GeneralSecurityException {
        // 256-bit output, so each stored hash decodes to 32 bytes.
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iter, 256);
        try {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } finally {
            // Wipes the spec's internal copy of the password characters once the key is derived.
            spec.clearPassword();
        }
    }
}
