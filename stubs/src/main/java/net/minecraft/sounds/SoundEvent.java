/*
 * Stand-in for Minecraft's net.minecraft.sounds.SoundEvent, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;

    /** getLocation */
    public ResourceLocation m_11660_() {
        return location;
    }

    private SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    /** createVariableRangeEvent */
    public static SoundEvent m_262824_(ResourceLocation location) {
        return new SoundEvent(location);
    }

    @Override
    public String toString() {
        return location.toString();
    }
}
