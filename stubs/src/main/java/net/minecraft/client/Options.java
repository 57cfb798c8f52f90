/*
 * Stand-in for Minecraft's net.minecraft.client.Options, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.client;

public class Options {
    public final KeyMapping f_92092_ = new KeyMapping("key.inventory", 69, "key.categories.inventory");
}
