/*
 * Stand-in for Forge's net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends net.minecraftforge.eventbus.api.Event {
}
