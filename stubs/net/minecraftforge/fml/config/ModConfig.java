// Stand-in for the host (Forge 1.20.1): only what AdminLock and the stand-in server call.
package net.minecraftforge.fml.config;

public class ModConfig {
    /**
     * Lacks CLIENT, SERVER.
     */
    public enum Type { COMMON }
}
