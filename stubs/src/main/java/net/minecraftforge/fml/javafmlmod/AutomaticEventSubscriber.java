/*
 * Stand-in for Forge's net.minecraftforge.fml.javafmlmod.AutomaticEventSubscriber, not the real class: only what the mod calls, with plain bodies.
 * Finds the mod's @Mod.EventBusSubscriber classes on the class path instead of in scan data.
 */
package net.minecraftforge.fml.javafmlmod;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class AutomaticEventSubscriber {
    /**
     * Registers every class under basePackage that carries @Mod.EventBusSubscriber for modid (or
     * none) and the running dist, on its bus; returns the classes registered.
     */
    public static List<Class<?>> inject(String modid, String basePackage, ClassLoader loader) {
        List<Class<?>> registered = new ArrayList<>();
        // Only classes under basePackage are found, whereas Forge takes every annotated class in
        // the mod's files.
        for (String name : classNames(basePackage, loader)) {
            Class<?> cls;
            try {
                // Classes are loaded without running their static initializers, and any that fail
                // to load are skipped; Forge loads them initialized and stops with an exception on
                // one it cannot load.
                cls = Class.forName(name, false, loader);
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            }
            Mod.EventBusSubscriber sub = cls.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null) continue;
            if (!sub.modid().isEmpty() && !sub.modid().equals(modid)) continue;
            if (!Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
            sub.bus().bus().register(cls);
            registered.add(cls);
        }
        return registered;
    }

    private static TreeSet<String> classNames(String basePackage, ClassLoader loader) {
        String dir = basePackage.replace('.', '/');
        TreeSet<String> names = new TreeSet<>();
        try {
            for (URL url : Collections.list(loader.getResources(dir))) {
                if (url.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    jar.stream().map(e -> e.getName())
                            .filter(n -> n.startsWith(dir + "/") && n.endsWith(".class"))
                            .forEach(n -> names.add(toClassName(n)));
                } else if (url.getProtocol().equals("file")) {
                    Path root = Paths.get(url.toURI());
                    try (Stream<Path> files = Files.walk(root)) {
                        files.filter(p -> p.toString().endsWith(".class"))
                                .forEach(p -> names.add(toClassName(dir + "/" + root.relativize(p).toString().replace('\\', '/'))));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return names;
    }

    private static String toClassName(String entry) {
        return entry.substring(0, entry.length() - ".class".length()).replace('/', '.');
    }
}
