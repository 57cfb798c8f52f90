/*
 * Stand-in for Minecraft's net.minecraft.world.item.context.BlockPlaceContext, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.item.context;

import net.minecraft.core.Direction;

public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(Direction horizontalDirection) {
        super(horizontalDirection);
    }
}
