/*
 * Stand-in for Minecraft's net.minecraft.world.item.BlockItem, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    /** getBlock */
    public Block m_40614_() {
        return block;
    }

    @Override
    public String m_5524_() {
        return descriptionKey("block");
    }
}
