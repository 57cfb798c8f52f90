/*
 * Stand-in for Minecraft's net.minecraft.world.phys.shapes.VoxelShape, not the real class: only what the mod calls, with plain bodies.
 * Held as the list of boxes it is made of (block coordinates 0..1).
 */
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    /** isEmpty. */
    public boolean m_83281_() { return boxes.isEmpty(); }

    public boolean isEmpty() { return m_83281_(); }

    /** toAabbs. */
    public List<AABB> m_83299_() { return boxes; }

    @Override
    public String toString() { return "VoxelShape" + boxes; }
}
