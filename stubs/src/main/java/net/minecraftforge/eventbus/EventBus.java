/*
 * Stand-in for Forge's net.minecraftforge.eventbus.EventBus, not the real class: only what the mod calls, with plain bodies.
 * Listeners are kept in one list and run by priority, then registration order.
 */
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, EventPriority priority, boolean receiveCanceled,
                            Consumer<Event> handler) {}

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        // Registering the same target again adds its handlers again, so each then runs twice per
        // post, whereas Forge's bus ignores a second register of an object it already holds.
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        for (Method m : cls.getMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != statics) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent but does not take one Event");
            Object receiver = statics ? null : target;
            add(m.getParameterTypes()[0], sub.priority(), sub.receiveCanceled(), e -> invoke(m, receiver, e));
        }
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            if (e.getCause() instanceof Error err) throw err;
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (type == TypeResolver.Unknown.class)
            throw new IllegalStateException("Cannot resolve the event type of " + consumer + "; pass the class");
        add(type, EventPriority.NORMAL, false, castHandler(consumer));
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        add(eventType, priority, receiveCanceled, castHandler(consumer));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Event> Consumer<Event> castHandler(Consumer<T> consumer) {
        return e -> consumer.accept((T) e);
    }

    private synchronized void add(Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> handler) {
        listeners.add(new Listener(type, priority, receiveCanceled, handler));
        // Stable sort keeps registration order within a priority.
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    @Override
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        for (Listener l : snapshot) {
            if (!l.type.isInstance(event)) continue;
            if (event.isCanceled() && !l.receiveCanceled) continue;
            l.handler.accept(event);
        }
        return event.isCanceled();
    }
}
