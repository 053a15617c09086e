// Stand-in for the host (Forge 1.20.1): only what AdminLock and the stand-in server call.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    /** Subscribes each public @SubscribeEvent method of the object. */
    void register(Object target);

    /** Calls every listener whose parameter type the event is; true when it ends cancelled. */
    boolean post(Event event);
}
