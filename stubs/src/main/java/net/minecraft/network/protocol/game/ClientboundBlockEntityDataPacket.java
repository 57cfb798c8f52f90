/*
 * Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.network.protocol.game;

import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientboundBlockEntityDataPacket implements net.minecraft.network.protocol.Packet<ClientGamePacketListener> {
    private final BlockEntity blockEntity;

    private ClientboundBlockEntityDataPacket(BlockEntity blockEntity) {
        this.blockEntity = blockEntity;
    }

    /** create: the block entity's update tag, sent to clients. */
    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity be) {
        return new ClientboundBlockEntityDataPacket(be);
    }

    /** The block entity the packet was made from (its update tag is read when handled). */
    public BlockEntity blockEntity() { return blockEntity; }
}
