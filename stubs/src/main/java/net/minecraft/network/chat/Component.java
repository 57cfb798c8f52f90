/*
 * Stand-in for Minecraft's net.minecraft.network.chat.Component, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.List;
import net.minecraft.ChatFormatting;

public interface Component {
    /** literal. */
    static MutableComponent m_237113_(String text) { return MutableComponent.literalOf(text); }

    static MutableComponent literal(String text) { return m_237113_(text); }

    /** translatable(key): text from the language files, the key itself when missing. */
    static MutableComponent m_237115_(String key) { return MutableComponent.translatableOf(key, new Object[0]); }

    /** translatable(key, args): %s and %1$s filled from the arguments. */
    static MutableComponent m_237110_(String key, Object... args) { return MutableComponent.translatableOf(key, args); }

    /** empty. */
    static MutableComponent m_237119_() { return m_237113_(""); }

    /** getStyle. */
    Style m_7383_();

    /** getSiblings. */
    List<Component> m_7360_();

    /** This component's own text, without siblings. */
    String contentsText();

    /** copy: a mutable deep copy. */
    MutableComponent m_6881_();

    /** plainCopy: the same contents, no style and no siblings. */
    MutableComponent m_6879_();

    /** The whole text, siblings included, without formatting. */
    default String getString() {
        StringBuilder sb = new StringBuilder(contentsText());
        for (Component c : m_7360_()) sb.append(c.getString());
        return sb.toString();
    }

    /** Component to and from JSON text, as the real chat JSON ("text"/"translate", "with", style keys, "extra"). */
    class Serializer {
        private Serializer() {}

        /** toJson. */
        public static String m_130703_(Component c) { return toTree(c).toString(); }

        /** fromJson: null for null text. */
        public static MutableComponent m_130701_(String json) {
            return json == null ? null : fromTree(JsonParser.parseString(json));
        }

        private static JsonElement toTree(Component c) {
            JsonObject o = new JsonObject();
            if (c instanceof MutableComponent m && m.key() != null) {
                o.addProperty("translate", m.key());
                if (m.args().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : m.args()) {
                        if (a instanceof Component ac) with.add(toTree(ac));
                        else with.add(String.valueOf(a));
                    }
                    o.add("with", with);
                }
            } else {
                o.addProperty("text", c.contentsText());
            }
            Style s = c.m_7383_();
            if (s.m_131135_() != null) o.addProperty("color", colorName(s.m_131135_()));
            if (s.m_131154_()) o.addProperty("bold", true);
            if (s.m_131161_()) o.addProperty("italic", true);
            if (s.m_131171_()) o.addProperty("underlined", true);
            if (s.m_131168_()) o.addProperty("strikethrough", true);
            if (s.m_131176_()) o.addProperty("obfuscated", true);
            if (!c.m_7360_().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component e : c.m_7360_()) extra.add(toTree(e));
                o.add("extra", extra);
            }
            return o;
        }

        private static String colorName(TextColor c) {
            for (ChatFormatting f : ChatFormatting.values())
                if (f.m_126665_() != null && f.m_126665_() == c.m_131265_()) return f.name().toLowerCase();
            return c.toString();
        }

        private static MutableComponent fromTree(JsonElement e) {
            if (e.isJsonPrimitive()) return Component.m_237113_(e.getAsString());
            if (e.isJsonArray()) {
                MutableComponent first = null;
                for (JsonElement x : e.getAsJsonArray()) {
                    if (first == null) first = fromTree(x);
                    else first.m_7220_(fromTree(x));
                }
                return first == null ? Component.m_237119_() : first;
            }
            JsonObject o = e.getAsJsonObject();
            MutableComponent c;
            if (o.has("translate")) {
                JsonArray with = o.has("with") ? o.getAsJsonArray("with") : new JsonArray();
                Object[] args = new Object[with.size()];
                for (int i = 0; i < args.length; i++) {
                    JsonElement a = with.get(i);
                    args[i] = a.isJsonPrimitive() ? a.getAsString() : fromTree(a);
                }
                c = Component.m_237110_(o.get("translate").getAsString(), args);
            } else {
                // A JSON object with neither "translate" nor "text" becomes an empty literal here,
                // while the game's deserializer throws a JsonParseException for an object it
                // cannot turn into a component. The game also reads "score", "selector", "keybind"
                // and "nbt" objects, which this stub treats as if both keys were missing.
                c = Component.m_237113_(o.has("text") ? o.get("text").getAsString() : "");
            }
            Style s = Style.f_131099_;
            if (o.has("color")) {
                String col = o.get("color").getAsString();
                if (col.startsWith("#")) s = s.m_178520_(Integer.parseInt(col.substring(1), 16));
                else s = s.m_131140_(ChatFormatting.valueOf(col.toUpperCase()));
            }
            if (flag(o, "bold")) s = s.m_131140_(ChatFormatting.BOLD);
            if (flag(o, "italic")) s = s.m_131140_(ChatFormatting.ITALIC);
            if (flag(o, "underlined")) s = s.m_131140_(ChatFormatting.UNDERLINE);
            if (flag(o, "strikethrough")) s = s.m_131140_(ChatFormatting.STRIKETHROUGH);
            if (flag(o, "obfuscated")) s = s.m_131140_(ChatFormatting.OBFUSCATED);
            c.m_6270_(s);
            if (o.has("extra")) for (JsonElement x : o.getAsJsonArray("extra")) c.m_7220_(fromTree(x));
            return c;
        }

        private static boolean flag(JsonObject o, String k) {
            return o.has(k) && o.get(k).getAsBoolean();
        }
    }
}
