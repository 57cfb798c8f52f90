/*
 * Stand-in for Minecraft's net.minecraft.locale.Language, not the real class: only what the mod calls, with plain bodies.
 * Holds en_us only: every assets/<ns>/lang/en_us.json found on the class path, read with gson.
 */
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.network.chat.Component;

/**
 * Concrete here, whereas Minecraft's Language is abstract and can swap its instance through an
 * inject method; this stub keeps the first one it loads.
 */
public class Language {
    private static final Pattern LANG_FILE = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private static Language instance;

    private final Map<String, String> entries;

    protected Language(Map<String, String> entries) {
        this.entries = entries;
    }

    /** getInstance: loaded from the class path on first use. */
    public static synchronized Language m_128107_() {
        if (instance == null) instance = new Language(load());
        return instance;
    }

    /** getOrDefault(key, fallback). */
    public String m_118919_(String key, String fallback) { return entries.getOrDefault(key, fallback); }

    /** getOrDefault(key): the key itself when missing. */
    public String m_6834_(String key) { return m_118919_(key, key); }

    /** The key's text with %s / %1$s / %% filled from args (components give their text). */
    public String format(String key, Object[] args) {
        String pattern = m_6834_(key);
        if (args == null || args.length == 0 && !pattern.contains("%")) return pattern;
        StringBuilder sb = new StringBuilder();
        Matcher m = ARG.matcher(pattern);
        int next = 0;
        int last = 0;
        try {
            while (m.find()) {
                sb.append(pattern, last, m.start());
                last = m.end();
                String type = m.group(2);
                if ("%".equals(type)) {
                    sb.append('%');
                } else if ("s".equals(type)) {
                    int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                    Object arg = args[index];
                    sb.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
                } else {
                    return pattern;
                }
            }
        } catch (IndexOutOfBoundsException e) {
            return pattern;
        }
        sb.append(pattern.substring(last));
        return sb.toString();
    }

    /**
     * Any unreadable resource ends the load with IllegalStateException, while Minecraft logs a
     * file it cannot read and goes on.
     */
    private static Map<String, String> load() {
        Map<String, String> map = new HashMap<>();
        try {
            Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    File[] spaces = new File(root.toURI()).listFiles(File::isDirectory);
                    if (spaces == null) continue;
                    for (File ns : spaces) {
                        File f = new File(ns, "lang/en_us.json");
                        if (f.isFile()) read(f.toURI().toURL(), map);
                    }
                } else if ("jar".equals(root.getProtocol())) {
                    JarURLConnection conn = (JarURLConnection) root.openConnection();
                    String base = root.toString().substring(0, root.toString().indexOf("!/") + 2);
                    Enumeration<JarEntry> it = conn.getJarFile().entries();
                    while (it.hasMoreElements()) {
                        String name = it.nextElement().getName();
                        if (LANG_FILE.matcher(name).matches()) read(new URL(base + name), map);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read language files", e);
        }
        return map;
    }

    private static void read(URL url, Map<String, String> map) throws Exception {
        try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            // Values are kept as written, while Minecraft's loader also turns %d and %f style
            // arguments into %s; here a plain %d makes format return the raw text.
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet())
                map.put(e.getKey(), e.getValue().getAsString());
        }
    }
}
