/*
 * Stand-in for Minecraft's net.minecraft.world.level.saveddata.SavedData, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;

    /** save: writes the data into the tag and returns it. */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** setDirty. */
    public void m_77762_() { m_77760_(true); }

    /** setDirty(flag). */
    public void m_77760_(boolean dirty) { this.dirty = dirty; }

    /** isDirty. */
    public boolean m_77764_() { return dirty; }
}
