// Stand-in for the host (Forge 1.20.1): only what AdminLock and the stand-in server call.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

/** The game folder is the working directory. */
public enum FMLPaths {
    CONFIGDIR;

    public Path get() { return Path.of("config").toAbsolutePath(); }
}
