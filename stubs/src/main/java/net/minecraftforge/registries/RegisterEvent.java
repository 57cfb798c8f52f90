/*
 * Stand-in for Forge's net.minecraftforge.registries.RegisterEvent, not the real class: only what the mod calls, with plain bodies.
 * Fired on the mod bus once per registry; DeferredRegisters fill their entries from it.
 */
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final IForgeRegistry<?> registry;

    public RegisterEvent(IForgeRegistry<?> registry) {
        this.registry = registry;
    }

    public IForgeRegistry<?> getRegistry() {
        return registry;
    }
}
