/*
 * Stand-in for Minecraft's net.minecraft.advancements.Advancement, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.advancements;

import java.util.List;
import net.minecraft.resources.ResourceLocation;

/** An advancement: its id and the names of its criteria, all of which must be met. */
public class Advancement {
    private final ResourceLocation id;
    private final List<String> criteria;

    public Advancement(ResourceLocation id, List<String> criteria) {
        this.id = id;
        this.criteria = List.copyOf(criteria);
    }

    /** getId. */
    public ResourceLocation m_138327_() { return id; }

    /** Host: the criteria names. */
    public List<String> criteria() { return criteria; }

    @Override
    public String toString() { return "Advancement{" + id + "}"; }
}
