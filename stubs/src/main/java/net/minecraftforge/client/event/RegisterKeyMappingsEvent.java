/*
 * Stand-in for Forge's net.minecraftforge.client.event.RegisterKeyMappingsEvent, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

/** Fired on the mod bus on the client; the host reads the registered mappings afterwards. */
public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> mappings = new ArrayList<>();

    public void register(KeyMapping key) {
        mappings.add(key);
    }

    public List<KeyMapping> getMappings() {
        return mappings;
    }
}
