/*
 * Registers the mod's common config spec with a file under the temporary game directory, checks
 * that the file was written with its defaults and section header, and checks that the spec's
 * values read those defaults. It then edits the file and registers again to show that the changed
 * value is read back from disk.
 */
package velvetro.tkvm_enemies.init;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.ModLoadingContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The common config is written with its defaults and read back from the file. */
class ModConfigTest {

    @Test
    void writesDefaultsAndReadsChangedValues(@TempDir Path gameDir) throws Exception {
        // The system property points config handling at the temporary directory, which is why the
        // file is looked for under its config folder.
        System.setProperty("tkvm.gameDir", gameDir.toString());
        String name = "tkvm_enemies/tkvm_enemies_common.toml";
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON, ModConfig.SPEC, name);

        // The file name given at registration is resolved inside the config folder, subfolder
        // included.
        Path file = gameDir.resolve("config").resolve(name);
        String toml = Files.readString(file);
        assertTrue(toml.contains("maxFactionSpawns = 10"), toml);
        assertTrue(toml.contains("[\"Natural Spawn Settings\"]"), toml);
        assertEquals(10, ModConfig.MAX_FACTION_SPAWNS.get());
        assertEquals(0.3, ModConfig.FACTION_SPAWN_CHANCE.get(), 1e-9);

        // Only the exact default line is replaced. Registering a second time reloads the file, so
        // the spec now returns 3.
        Files.writeString(file, toml.replace("maxFactionSpawns = 10", "maxFactionSpawns = 3"));
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON, ModConfig.SPEC, name);
        assertEquals(3, ModConfig.MAX_FACTION_SPAWNS.get());
    }
}
