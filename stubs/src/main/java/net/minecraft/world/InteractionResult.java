/*
 * Stand-in for Minecraft's net.minecraft.world.InteractionResult, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL;

    /** sidedSuccess: SUCCESS on the client, CONSUME on the server. */
    public static InteractionResult m_19078_(boolean clientSide) {
        return clientSide ? SUCCESS : CONSUME;
    }
}
