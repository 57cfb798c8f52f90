/*
 * Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntity, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    /** level. */
    protected Level f_58857_;
    /** worldPosition. */
    protected final BlockPos f_58858_;
    private BlockState blockState;
    private boolean removed;
    /** Host: how many times setChanged was called. */
    public int changes;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    /** getType. */
    public BlockEntityType<?> m_58903_() { return type; }

    /** getBlockPos. */
    public BlockPos m_58899_() { return f_58858_; }

    /** getLevel. */
    public Level m_58904_() { return f_58857_; }

    /** setLevel. */
    public void m_142339_(Level level) { this.f_58857_ = level; }

    /** getBlockState: the state in the level when placed, else the one it was made with. */
    public BlockState m_58900_() {
        return f_58857_ != null ? f_58857_.m_8055_(f_58858_) : blockState;
    }

    /** setChanged: marks the data as needing a save. */
    public void m_6596_() { changes++; }

    /** load. */
    public void m_142466_(CompoundTag tag) {
    }

    /** saveAdditional. */
    protected void m_183515_(CompoundTag tag) {
    }

    /** saveWithoutMetadata. */
    public CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    /** getUpdateTag. */
    public CompoundTag m_5995_() {
        return new CompoundTag();
    }

    /** getUpdatePacket. */
    public Packet<ClientGamePacketListener> m_58483_() {
        return null;
    }

    /** setRemoved. */
    public void m_7651_() { removed = true; }

    /** isRemoved. */
    public boolean m_58901_() { return removed; }
}
