/*
 * Stand-in for Forge's net.minecraftforge.client.settings.IKeyConflictContext, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraftforge.client.settings;

public interface IKeyConflictContext {
    boolean isActive();

    boolean conflicts(IKeyConflictContext other);
}
