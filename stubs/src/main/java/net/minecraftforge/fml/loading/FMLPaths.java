/*
 * Stand-in for Forge's net.minecraftforge.fml.loading.FMLPaths, not the real class: only what the mod calls, with plain bodies.
 * The game dir is the System property "tkvm.gameDir", by default the working directory's "run" folder.
 */
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** Resolved on each call, so the property may be set any time before use; the folder is created. */
    public Path get() {
        Path dir = Paths.get(System.getProperty("tkvm.gameDir", "run")).toAbsolutePath().normalize();
        if (!relative.isEmpty()) dir = dir.resolve(relative);
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }
}
