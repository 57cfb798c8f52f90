/*
 * Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.level.levelgen.structure.pools;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

/** A weighted list of templates; a pool named by id is read from data/<ns>/worldgen/template_pool/<path>.json. */
public class StructureTemplatePool {
    /** CODEC: a pool by id, or written out inline as {"elements": [...]}. */
    public static final Codec<Holder<StructureTemplatePool>> f_210555_ = Codec.of(
            json -> Holder.m_205709_(json.isJsonPrimitive()
                    ? load(new ResourceLocation(json.getAsString()))
                    : fromJson(null, json.getAsJsonObject())),
            holder -> holder.m_203334_().toJson());

    private final ResourceLocation name;
    private final List<Element> elements;

    /** A template and how often it is drawn. */
    public record Element(ResourceLocation location, int weight) {}

    public StructureTemplatePool(ResourceLocation name, List<Element> elements) {
        this.name = name;
        this.elements = List.copyOf(elements);
    }

    /** Host: reads a named pool from the class path; missing files give an empty pool. */
    public static StructureTemplatePool load(ResourceLocation name) {
        String file = "data/" + name.m_135827_() + "/worldgen/template_pool/" + name.m_135815_() + ".json";
        try (InputStream in = StructureTemplatePool.class.getClassLoader().getResourceAsStream(file)) {
            if (in == null) return new StructureTemplatePool(name, List.of());
            return fromJson(name, JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    private static StructureTemplatePool fromJson(ResourceLocation name, JsonObject json) {
        List<Element> elements = new ArrayList<>();
        for (JsonElement e : json.getAsJsonArray("elements")) {
            JsonObject entry = e.getAsJsonObject();
            JsonElement element = entry.get("element");
            String location = element.isJsonObject() ? element.getAsJsonObject().get("location").getAsString() : element.getAsString();
            elements.add(new Element(new ResourceLocation(location), entry.has("weight") ? entry.get("weight").getAsInt() : 1));
        }
        return new StructureTemplatePool(name, elements);
    }

    private JsonElement toJson() {
        if (name != null) return new JsonPrimitive(name.toString());
        JsonArray list = new JsonArray();
        for (Element e : elements) {
            JsonObject entry = new JsonObject();
            entry.addProperty("element", e.location().toString());
            entry.addProperty("weight", e.weight());
            list.add(entry);
        }
        JsonObject json = new JsonObject();
        json.add("elements", list);
        return json;
    }

    /** getRandomTemplate: a template drawn by weight, or null from an empty pool. */
    public ResourceLocation m_210564_(RandomSource random) {
        int total = 0;
        for (Element e : elements) total += e.weight();
        if (total <= 0) return null;
        int roll = random.m_188503_(total);
        for (Element e : elements) {
            roll -= e.weight();
            if (roll < 0) return e.location();
        }
        return null;
    }

    @Override
    public String toString() {
        return "Pool{" + name + " " + elements + "}";
    }
}
