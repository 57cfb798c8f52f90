/*
 * Stand-in for Minecraft's net.minecraft.client.model.geom.builders.CubeDefinition, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public record CubeDefinition(int texU, int texV, float x, float y, float z, float width, float height, float depth,
        CubeDeformation grow, boolean mirror) {

    /** Bakes to a cube whose bounds include the deformation. */
    public ModelPart.Cube m_171455_(int texWidth, int texHeight) {
        return new ModelPart.Cube(texU, texV, x - grow.growX, y - grow.growY, z - grow.growZ,
                x + width + grow.growX, y + height + grow.growY, z + depth + grow.growZ, mirror, texWidth, texHeight);
    }
}
