/*
 * Stand-in for Minecraft's net.minecraft.tags.TagLoader, not the real class: only what the mod calls, with plain bodies.
 * Reads tag files data/<ns>/tags/<registry dir>/<path>.json from the class path, with "#" references.
 */
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public final class TagLoader {
    private static final Map<TagKey<?>, Set<ResourceLocation>> CACHE = new ConcurrentHashMap<>();
    private static final Map<TagKey<?>, Set<ResourceLocation>> EXTRA = new ConcurrentHashMap<>();

    private TagLoader() {}

    /** The ids a tag holds: its files' entries plus any the host added, references resolved. */
    public static Set<ResourceLocation> values(TagKey<?> tag) {
        Set<ResourceLocation> cached = CACHE.get(tag);
        if (cached != null) return cached;
        Set<ResourceLocation> out = new LinkedHashSet<>();
        collect(tag, out, new HashSet<>());
        Set<ResourceLocation> result = Collections.unmodifiableSet(out);
        CACHE.put(tag, result);
        return result;
    }

    /** Lets the host fill a vanilla tag that has no file here. */
    public static void add(TagKey<?> tag, ResourceLocation... ids) {
        Collections.addAll(EXTRA.computeIfAbsent(tag, t -> ConcurrentHashMap.newKeySet()), ids);
        CACHE.clear();
    }

    /** The folder under tags/ for a registry, as the real game names it. */
    public static String directory(ResourceLocation registry) {
        String path = registry.m_135815_();
        return switch (path) {
            case "block", "item", "fluid", "entity_type", "game_event" -> path + "s";
            default -> path;
        };
    }

    private static void collect(TagKey<?> tag, Set<ResourceLocation> out, Set<ResourceLocation> seen) {
        if (!seen.add(tag.f_203868_())) return;
        out.addAll(EXTRA.getOrDefault(tag, Set.of()));
        String file = "data/" + tag.f_203868_().m_135827_() + "/tags/" + directory(tag.f_203867_().m_135782_())
                + "/" + tag.f_203868_().m_135815_() + ".json";
        try {
            Enumeration<URL> urls = TagLoader.class.getClassLoader().getResources(file);
            while (urls.hasMoreElements()) {
                try (Reader r = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) out.clear();
                    for (JsonElement e : json.getAsJsonArray("values")) {
                        String id = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                        if (id.startsWith("#")) {
                            collect(new TagKey<>(tag.f_203867_(), new ResourceLocation(id.substring(1))), out, seen);
                        } else {
                            out.add(new ResourceLocation(id));
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read tag " + file, e);
        }
    }
}
