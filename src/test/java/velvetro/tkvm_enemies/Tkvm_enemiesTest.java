/*
 * Boots the mod once for the whole class in a temporary game directory, after seeding both legacy
 * and current config files, then checks what that one load produced: network message types, a
 * registered item, entity attributes, event subscribers, entity renderers and a working command.
 * Both tests share the single Play built in load, so they read the state left by one mod load
 * rather than loading afresh each time.
 */
package velvetro.tkvm_enemies;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import example.Play;

import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import velvetro.tkvm_enemies.event.ModEvents;
import velvetro.tkvm_enemies.init.ModConfig;
import velvetro.tkvm_enemies.init.ModEntities;
import velvetro.tkvm_enemies.monastery.MonasteryRegistry;
import velvetro.tkvm_enemies.network.ModNetwork;

/** The mod loaded through the loader as Forge loads it; the legacy config files moved by the constructor. */
class Tkvm_enemiesTest {
    @TempDir
    static Path gameDir;
    static Play game;

    @BeforeAll
    static void load() throws Exception {
        // The directory property and the files must exist before Play is built, because the mod
        // reads and moves its configs while it loads.
        System.setProperty("tkvm.gameDir", gameDir.toString());
        Path config = Files.createDirectories(gameDir.resolve("config/tkvm_enemies"));
        // The legacy common file lies beside the subfolder and holds 7, so reading 7 back later
        // proves it was moved in and parsed.
        Files.writeString(config.resolveSibling("tkvm_enemies-common.toml"), "[\"Natural Spawn Settings\"]\nmaxFactionSpawns = 7\n");
        Files.writeString(config.resolveSibling("tkvm_enemies-conscription.toml"), "# legacy\n");
        // A conscription file already sits in the subfolder, so the legacy one of the same kind
        // has nowhere to go and must be left as it is.
        Files.writeString(config.resolve("tkvm_enemies_conscription.toml"), "# current\n");
        game = new Play();
    }

    @Test
    void fillsRegistersMessagesAndSubscribers() {
        assertEquals(14, ModNetwork.CHANNEL.messageTypes().size());
        assertNotNull(ForgeRegistries.ITEMS.getValue(new net.minecraft.resources.ResourceLocation(Tkvm_enemies.MODID, "conscription_manuscript")));
        assertTrue(DefaultAttributes.m_22301_(ModEntities.ELITE_MASON_VANGUARD.get()));
        assertTrue(StandInLoader.subscribers.contains(ModEvents.class));
        assertTrue(StandInLoader.entityRenderers.containsKey(MonasteryRegistry.MONK.get()));
        assertEquals(13, StandInLoader.entityRenderers.size());
        assertTrue(game.run("/tkvm_enemies ally mason").contains("Allied: Mason troops"), "a FORGE-bus subscriber handles the command");
    }

    @Test
    void movesLegacyConfigsIntoTheSubfolderButNeverOverAnExistingFile() throws Exception {
        Path config = gameDir.resolve("config");
        // The legacy common file is gone from the config folder, and the value it carried reaches
        // ModConfig.
        assertFalse(Files.exists(config.resolve("tkvm_enemies-common.toml")));
        assertEquals(7, ModConfig.MAX_FACTION_SPAWNS.get());
        // The legacy conscription file still holds its own text, because its destination already
        // existed and was not overwritten.
        assertEquals("# legacy\n", Files.readString(config.resolve("tkvm_enemies-conscription.toml")));
    }
}
