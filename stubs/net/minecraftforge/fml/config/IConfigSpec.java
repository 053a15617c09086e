// Stand-in for the host (Forge 1.20.1): only what AdminLock and the stand-in server call.
package net.minecraftforge.fml.config;

import java.nio.file.Path;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    /** Takes the values of an existing config file. */
    void load(Path file);
}
