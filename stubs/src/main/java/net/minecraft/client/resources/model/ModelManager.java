/*
 * Stand-in for Minecraft's net.minecraft.client.resources.model.ModelManager, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.client.resources.model;

public class ModelManager {
}
