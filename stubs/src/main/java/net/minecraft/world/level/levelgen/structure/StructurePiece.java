/*
 * Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.StructurePiece, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.resources.ResourceLocation;

/** One piece of a structure: the template it would be built from and the box it takes. */
public class StructurePiece {
    private final ResourceLocation template;
    private final BoundingBox boundingBox;

    public StructurePiece(ResourceLocation template, BoundingBox boundingBox) {
        this.template = template;
        this.boundingBox = boundingBox;
    }

    /** Host: the template id. */
    public ResourceLocation template() { return template; }

    /** getBoundingBox. */
    public BoundingBox m_73547_() { return boundingBox; }

    @Override
    public String toString() { return template + " " + boundingBox; }
}
