// Stand-in for the host (Forge 1.20.1): only what AdminLock and the stand-in server call.
package net.minecraftforge.common;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class MinecraftForge {
    public static final IEventBus EVENT_BUS = new IEventBus() {
        private record Listener(Object target, Method method) {}

        private final List<Listener> listeners = new CopyOnWriteArrayList<>();

        @Override
        public void register(Object target) {
            for (Method m : target.getClass().getMethods()) {
                if (m.isAnnotationPresent(SubscribeEvent.class) && m.getParameterCount() == 1) {
                    listeners.add(new Listener(target, m));
                }
            }
        }

        @Override
        public boolean post(Event event) {
            // Listeners run in registration order, even after a cancel; the host orders by
            // priority and skips those not set to receive cancelled events.
            for (Listener l : listeners) {
                if (!l.method().getParameterTypes()[0].isInstance(event)) continue;
                try {
                    l.method().invoke(l.target(), event);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException r) throw r;
                    throw new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            return event.isCanceled();
        }
    };
}
