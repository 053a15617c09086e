// Stand-in for the host (Minecraft 1.20.1): only what AdminLock and the stand-in server call.
package net.minecraft.network;

import java.net.SocketAddress;

public class Connection {
    private final SocketAddress address;

    public Connection(SocketAddress address) { this.address = address; }

    public SocketAddress m_129523_() { return address; }
}
