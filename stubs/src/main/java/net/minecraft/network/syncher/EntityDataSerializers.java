/*
 * Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializers, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.network.syncher;

import net.minecraft.network.FriendlyByteBuf;

public final class EntityDataSerializers {
    /** BOOLEAN. */
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>() {
        public void m_6856_(FriendlyByteBuf buf, Boolean v) { buf.writeBoolean(v); }
        public Boolean m_6709_(FriendlyByteBuf buf) { return buf.readBoolean(); }
    };
    public static final EntityDataSerializer<Boolean> BOOLEAN = f_135035_;

    private EntityDataSerializers() {}
}
