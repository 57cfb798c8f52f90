/*
 * Stand-in for Minecraft's net.minecraft.world.item.alchemy.Potion, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.item.alchemy;

public class Potion {
    private final String name;

    public Potion(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
