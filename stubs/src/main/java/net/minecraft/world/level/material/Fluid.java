/*
 * Stand-in for Minecraft's net.minecraft.world.level.material.Fluid, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.level.material;

import net.minecraft.resources.ResourceLocation;

/** A kind of fluid, known by its id. */
public class Fluid {
    private final ResourceLocation id;

    public Fluid(ResourceLocation id) {
        this.id = id;
    }

    /** Host: the fluid's registry id. */
    public ResourceLocation id() {
        return id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
