/*
 * Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializer, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.network.syncher;

import net.minecraft.network.FriendlyByteBuf;

public interface EntityDataSerializer<T> {
    /** write. */
    void m_6856_(FriendlyByteBuf buf, T value);

    /** read. */
    T m_6709_(FriendlyByteBuf buf);

    /** createAccessor. */
    default EntityDataAccessor<T> m_135021_(int id) { return new EntityDataAccessor<>(id, this); }
}
