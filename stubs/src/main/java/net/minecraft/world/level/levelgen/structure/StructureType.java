/*
 * Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.StructureType, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;

public interface StructureType<S extends Structure> {
    /** The codec structures of this type are read with. */
    Codec<S> codec();
}
