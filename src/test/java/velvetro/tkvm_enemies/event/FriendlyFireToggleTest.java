/*
 * Checks the Agathian alliance toggled by "/tkvm_enemies ally agatha". Each test builds a fresh
 * Play, allies the faction, summons a knight, and lets 600 ticks pass so a reminder is allowed.
 * attack() hits the knight once and returns the output. The tests count quick hits to see when a
 * reminder appears and check that the knight is not harmed.
 */
package velvetro.tkvm_enemies.event;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import example.Play;

import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** While allied with a faction the player's hits on its troops are blocked, with a reminder now and then. */
class FriendlyFireToggleTest {
    @TempDir
    static Path gameDir;
    Play game;
    Mob knight;

    @BeforeAll
    static void dir() {
        System.setProperty("tkvm.gameDir", gameDir.toString());
    }

    @BeforeEach
    void start() throws Exception {
        game = new Play();
        // The ally command toggles the flag; here it turns the alliance on.
        game.run("/tkvm_enemies ally agatha");
        knight = (Mob) game.player.m_284548_().m_6815_(Integer.parseInt(game.run("summon tkvm_enemies:agatha_knight 2 64 2").split("\\s+")[1]));
        game.run("tick 600"); // reminders are 600 ticks apart, counted from game time 0
    }

    private String attack() {
        return game.run("attack " + knight.m_19879_());
    }

    @Test
    void alliedTroopsTakeNoHitAndThreeQuickHitsBringAReminder() {
        // The first two hits bring no reminder; the third does.
        assertFalse((attack() + attack()).contains("allied"));
        assertTrue(attack().contains("[action bar] Agathians currently allied"));
        // The blocked hits left the knight unharmed.
        assertEquals(knight.m_21233_(), knight.m_21223_());
        Mob mason = (Mob) game.player.m_284548_().m_6815_(Integer.parseInt(game.run("summon tkvm_enemies:mason_knight 4 64 2").split("\\s+")[1]));
        game.run("attack " + mason.m_19879_());
        assertTrue(mason.m_21223_() < mason.m_21233_(), "Masons are not allied");
        // Running the same command again turns the alliance off.
        game.run("/tkvm_enemies ally agatha");
        attack();
        assertTrue(knight.m_21223_() < knight.m_21233_(), "the alliance ended");
    }

    @Test
    void hitsMoreThan100TicksApartOrWithin600TicksOfAReminderStayQuiet() {
        // Hits 101 ticks apart are too far apart to count as quick, so three of them stay quiet.
        String out = attack() + game.run("tick 101") + attack() + game.run("tick 101") + attack();
        assertFalse(out.contains("allied"), out);
        attack();
        // The last spaced hit plus these two make three quick hits, which brings the reminder.
        assertTrue(attack().contains("currently allied"));
        out = attack() + attack() + attack() + game.run("tick 300") + attack() + attack() + attack();
        assertFalse(out.contains("allied"), "within the 600-tick cooldown: " + out);
    }

    @Test
    void theAllianceOutlivesThePlayersDeath() {
        // Dying and respawning does not clear the alliance flag.
        game.run("die");
        game.run("respawn");
        attack();
        attack();
        assertTrue(attack().contains("currently allied"));
        assertEquals(knight.m_21233_(), knight.m_21223_());
    }
}
