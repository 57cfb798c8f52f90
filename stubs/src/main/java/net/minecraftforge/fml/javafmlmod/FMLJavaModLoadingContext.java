/*
 * Stand-in for Forge's net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();
    private final IEventBus modEventBus = new EventBus();

    public static FMLJavaModLoadingContext get() {
        return INSTANCE;
    }

    /** The one mod's bus: lifecycle, registry and client setup events. */
    public IEventBus getModEventBus() {
        return modEventBus;
    }
}
