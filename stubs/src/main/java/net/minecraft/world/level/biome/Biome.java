/*
 * Stand-in for Minecraft's net.minecraft.world.level.biome.Biome, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.level.biome;

/** A biome, known here by name only; its tags come with its holder. */
public class Biome {
    private final String name;

    public Biome(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
