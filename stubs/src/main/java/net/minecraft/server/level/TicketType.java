/*
 * Stand-in for Minecraft's net.minecraft.server.level.TicketType, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.server.level;

import java.util.Comparator;

/** A kind of chunk ticket: a name, an order for its values and a lifetime in ticks (0 = until removed). */
public class TicketType<T> {
    private final String name;
    private final Comparator<T> comparator;
    private final long timeout;

    private TicketType(String name, Comparator<T> comparator, long timeout) {
        this.name = name;
        this.comparator = comparator;
        this.timeout = timeout;
    }

    /** create. */
    public static <T> TicketType<T> m_9465_(String name, Comparator<T> comparator, int timeout) {
        return new TicketType<>(name, comparator, timeout);
    }

    /** timeout. */
    public long m_9469_() { return timeout; }

    @Override
    public String toString() { return name; }
}
