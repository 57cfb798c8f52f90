/*
 * Stand-in for Forge's net.minecraftforge.client.settings.KeyModifier, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraftforge.client.settings;

public enum KeyModifier {
    /** No modifier key: always satisfied. */
    NONE;

    public boolean isActive(IKeyConflictContext conflictContext) {
        return true;
    }
}
