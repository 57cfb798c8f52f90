/*
 * Stand-in for Minecraft's net.minecraft.core.Direction, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.core;

public enum Direction {
    DOWN("down", Axis.Y),
    UP("up", Axis.Y),
    NORTH("north", Axis.Z),
    SOUTH("south", Axis.Z),
    WEST("west", Axis.X),
    EAST("east", Axis.X);

    private final String name;
    private final Axis axis;

    Direction(String name, Axis axis) {
        this.name = name;
        this.axis = axis;
    }

    /** getOpposite. */
    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** getAxis. */
    public Axis m_122434_() { return axis; }

    @Override
    public String toString() { return name; }

    public enum Axis { X, Y, Z }
}
