/*
 * Stand-in for Forge's net.minecraftforge.common.ToolActions, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraftforge.common;

public class ToolActions {
    public static final ToolAction SHIELD_BLOCK = ToolAction.get("shield_block");
}
