/*
 * Stand-in for Forge's net.minecraftforge.client.settings.KeyConflictContext, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraftforge.client.settings;

public enum KeyConflictContext implements IKeyConflictContext {
    /** Active everywhere; conflicts with every context. */
    UNIVERSAL;

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public boolean conflicts(IKeyConflictContext other) {
        return true;
    }
}
