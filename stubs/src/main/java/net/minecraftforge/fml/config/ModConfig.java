/*
 * Stand-in for Forge's net.minecraftforge.fml.config.ModConfig, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }
}
