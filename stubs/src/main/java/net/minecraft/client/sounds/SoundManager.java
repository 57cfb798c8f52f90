/*
 * Stand-in for Minecraft's net.minecraft.client.sounds.SoundManager, not the real class: only what the mod calls, with plain bodies.
 * Sounds are recorded, not played.
 */
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    /** Every sound played, in order. */
    public final List<SoundInstance> played = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        played.add(sound);
    }
}
