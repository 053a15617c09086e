// Stand-in for the host (Forge 1.20.1): only what AdminLock and the stand-in server call.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public boolean isCanceled() { return canceled; }

    /**
     * Forge rejects non-cancelable.
     */
    public void setCanceled(boolean canceled) { this.canceled = canceled; }
}
