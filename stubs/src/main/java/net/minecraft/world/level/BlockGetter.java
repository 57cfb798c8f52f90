/*
 * Stand-in for Minecraft's net.minecraft.world.level.BlockGetter, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;

public interface BlockGetter extends LevelHeightAccessor {
    /** getBlockState. */
    BlockState m_8055_(BlockPos pos);

    default BlockState getBlockState(BlockPos pos) {
        return m_8055_(pos);
    }

    /** getBlockEntity. */
    BlockEntity m_7702_(BlockPos pos);

    /** getFluidState. */
    default FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    /** clip: the first block with a shape on the segment, or a miss at its end. */
    BlockHitResult clip(ClipContext context);
}
