/*
 * Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureManager, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();

    public void m_118495_(ResourceLocation location, AbstractTexture texture) {
        AbstractTexture old = byPath.put(location, texture);
        if (old != null && old != texture) {
            old.close();
        }
    }

    public void m_118513_(ResourceLocation location) {
        AbstractTexture texture = byPath.remove(location);
        if (texture != null) {
            texture.close();
        }
    }

    /** Host: the texture registered under a location, or null. */
    public AbstractTexture get(ResourceLocation location) {
        return byPath.get(location);
    }

    /** Host: whether a texture is registered under a location. */
    public boolean has(ResourceLocation location) {
        return byPath.containsKey(location);
    }
}
