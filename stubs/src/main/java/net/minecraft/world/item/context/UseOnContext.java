/*
 * Stand-in for Minecraft's net.minecraft.world.item.context.UseOnContext, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.item.context;

import net.minecraft.core.Direction;

public class UseOnContext {
    private final Direction horizontalDirection;

    /** The host passes the horizontal direction the player faces. */
    public UseOnContext(Direction horizontalDirection) {
        this.horizontalDirection = horizontalDirection;
    }

    /** getHorizontalDirection */
    public Direction m_8125_() {
        return horizontalDirection;
    }
}
