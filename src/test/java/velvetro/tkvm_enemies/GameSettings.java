package velvetro.tkvm_enemies;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Points the game at a test's own directory and writes one of the mod's config files there, before the mod loads. */
public final class GameSettings {
    private GameSettings() {}

    public static void write(Path gameDir, String fileName, String toml) throws IOException {
        System.setProperty("tkvm.gameDir", gameDir.toString());
        Files.writeString(Files.createDirectories(gameDir.resolve("config/tkvm_enemies")).resolve(fileName), toml);
    }
}
