/*
 * Stand-in for Minecraft's net.minecraft.world.level.material.FluidState, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.level.material;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;

/** The fluid at a spot: none, or a source of one fluid. */
public class FluidState {
    public static final FluidState EMPTY = new FluidState(null);
    public static final FluidState WATER = new FluidState(new Fluid(new ResourceLocation("water")));

    static {
        TagLoader.add(FluidTags.f_13131_, new ResourceLocation("water"), new ResourceLocation("flowing_water"));
    }

    private final Fluid fluid;

    public FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    /** getType: the fluid, or null when empty. */
    public Fluid m_76152_() { return fluid; }

    /** isEmpty. */
    public boolean m_76178_() { return fluid == null; }
    public boolean isEmpty() { return m_76178_(); }

    /** is(TagKey). */
    public boolean m_205070_(TagKey<Fluid> tag) {
        return fluid != null && tag.contains(fluid.id());
    }
}
