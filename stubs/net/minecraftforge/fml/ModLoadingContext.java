// Stand-in for the host (Forge 1.20.1): only what AdminLock and the stand-in server call.
package net.minecraftforge.fml;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    public static ModLoadingContext get() { return INSTANCE; }

    /** Reads the file in config/ when it exists; otherwise every value keeps its default. */
    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec, String fileName) {
        // Type ignored; Forge loads later, writing defaults.
        Path file = FMLPaths.CONFIGDIR.get().resolve(fileName);
        if (Files.exists(file)) spec.load(file);
    }
}
