package dev.adminlock;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point that Forge constructs: registers the config spec and the Guard that handles every
 * event.
 */
@Mod("adminlock")
public class AdminLock {
    public static final Logger LOG = LoggerFactory.getLogger("AdminLock");

    public AdminLock() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC, "adminlock.toml");
        // One Guard instance takes every event, so whatever it remembers lasts as long as the
        // server runs.
        MinecraftForge.EVENT_BUS.register(new Guard());
    }
}
