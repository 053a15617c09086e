// Stand-in for the host (Minecraft 1.20.1): only what AdminLock and the stand-in server call.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class Entity {
    /** Ticks lived, raised by the server every tick. */
    public int f_19797_;
    private final MinecraftServer server;
    private final UUID uuid;
    private double x, y, z;
    private float yRot, xRot;

    public Entity(MinecraftServer server, UUID uuid) {
        this.server = server;
        this.uuid = uuid;
    }

    public UUID m_20148_() { return uuid; }

    public MinecraftServer m_20194_() { return server; }

    public double m_20185_() { return x; }

    public double m_20186_() { return y; }

    public double m_20189_() { return z; }

    public float m_146908_() { return yRot; }

    public float m_146909_() { return xRot; }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Only the fields are set; the host's version also updates the previous position and the
     * bounding box.
     */
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }
}
