/*
 * Stand-in for Forge's net.minecraftforge.common.MinecraftForge, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The game bus: world, entity, player, tick and command events. */
    public static final IEventBus EVENT_BUS = new EventBus();
}
