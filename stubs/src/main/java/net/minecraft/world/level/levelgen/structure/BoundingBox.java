/*
 * Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.BoundingBox, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import net.minecraft.core.Vec3i;

/** A box of blocks, both corners inclusive. */
public class BoundingBox {
    private final int minX, minY, minZ, maxX, maxY, maxZ;

    public BoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        this.minX = Math.min(minX, maxX);
        this.minY = Math.min(minY, maxY);
        this.minZ = Math.min(minZ, maxZ);
        this.maxX = Math.max(minX, maxX);
        this.maxY = Math.max(minY, maxY);
        this.maxZ = Math.max(minZ, maxZ);
    }

    /** Host: the smallest box holding all the given ones (which must not be empty). */
    public static BoundingBox encapsulating(List<BoundingBox> boxes) {
        BoundingBox first = boxes.get(0);
        int x0 = first.minX, y0 = first.minY, z0 = first.minZ, x1 = first.maxX, y1 = first.maxY, z1 = first.maxZ;
        for (BoundingBox b : boxes) {
            x0 = Math.min(x0, b.minX);
            y0 = Math.min(y0, b.minY);
            z0 = Math.min(z0, b.minZ);
            x1 = Math.max(x1, b.maxX);
            y1 = Math.max(y1, b.maxY);
            z1 = Math.max(z1, b.maxZ);
        }
        return new BoundingBox(x0, y0, z0, x1, y1, z1);
    }

    public BoundingBox inflatedBy(int amount) {
        return new BoundingBox(minX - amount, minY - amount, minZ - amount, maxX + amount, maxY + amount, maxZ + amount);
    }

    public boolean isInside(Vec3i pos) {
        return pos.m_123341_() >= minX && pos.m_123341_() <= maxX
                && pos.m_123342_() >= minY && pos.m_123342_() <= maxY
                && pos.m_123343_() >= minZ && pos.m_123343_() <= maxZ;
    }

    /** Host: whether the box reaches into the columns of the given block X/Z range. */
    public boolean intersects(int x0, int z0, int x1, int z1) {
        return maxX >= x0 && minX <= x1 && maxZ >= z0 && minZ <= z1;
    }

    @Override
    public String toString() {
        return "BoundingBox[" + minX + ", " + minY + ", " + minZ + " -> " + maxX + ", " + maxY + ", " + maxZ + "]";
    }
}
