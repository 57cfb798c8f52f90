/*
 * Stand-in for Forge's net.minecraftforge.fml.ModList, not the real class: only what the mod calls, with plain bodies.
 * Epic Fight counts as loaded only when the System property "tkvm.epicfight" is "true".
 */
package net.minecraftforge.fml;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return switch (modId) {
            case "minecraft", "forge", "tkvm_enemies" -> true;
            case "epicfight" -> Boolean.getBoolean("tkvm.epicfight");
            default -> false;
        };
    }
}
