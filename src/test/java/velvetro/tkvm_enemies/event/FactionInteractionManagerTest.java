/*
 * Drives troop voice lines through one Play shared by the whole class, with the patrol spawner
 * turned off so only summoned troops are present. Each test summons troops, waits for them to
 * fight, then checks the tick output for sound lines. After each test, clearScene discards every
 * mob within 100 blocks and ticks once, so the next scene starts empty. The helpers summon, mob
 * and tickUntilTargeting read entity ids from the summon reply and look the mobs up again each
 * time they are used.
 */
package velvetro.tkvm_enemies.event;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import example.Play;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import velvetro.tkvm_enemies.GameSettings;

/**
 * Troop voices heard as the player hears them. The voices keep faction-wide cooldowns in static
 * fields (incoming 1200 ticks, victory 600, taunt 160), so one game runs them all, in an order that keeps
 * one scene's voices from silencing the next; each scene's troops are removed after it.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FactionInteractionManagerTest {
    @TempDir
    static Path gameDir;
    static Play game;

    @BeforeAll
    static void start() throws Exception {
        // With patrols off, no stray troops wander in, speak, or start cooldowns between scenes.
        GameSettings.write(gameDir, "tkvm_enemies_common.toml", "[\"Patrol Spawner Settings\"]\nenablePatrolSpawner = false\n");
        game = new Play();
        game.run("tick 1300"); // past the first incoming cooldown, which counts from game time 0
    }

    @AfterEach
    void clearScene() {
        // The predicate accepts every mob in the box, and the tick that follows lets the removals
        // take effect before the next test.
        game.player.m_284548_().m_6443_(Mob.class, new AABB(game.player.m_20183_()).m_82400_(100), m -> true).forEach(Entity::m_146870_);
        game.run("tick");
    }

    static int summon(String type, int x, int z) {
        // Returns the entity id from the second word of the summon reply.
        return Integer.parseInt(game.run("summon tkvm_enemies:" + type + " " + x + " 64 " + z).split("\\s+")[1]);
    }

    static Mob mob(int id) {
        return (Mob) game.player.m_284548_().m_6815_(id);
    }

    static void tickUntilTargeting(int id) {
        // Ticks up to 200 times and stops as soon as a target is set; the assertion fails the test
        // if none is found.
        for (int i = 0; i < 200 && mob(id).m_5448_() == null; i++) game.run("tick");
        assertNotNull(mob(id).m_5448_(), "found its enemy");
    }

    @Test
    @Order(1)
    void anIncomingWarningIsForANewEnemyNotForTheTargetAlone() {
        int knight = summon("agatha_knight", 5, 5);
        summon("mason_knight", 9, 5);
        tickUntilTargeting(knight);
        assertFalse(game.run("tick 81").contains("_incoming"), "only each other's target in sight");
        // A second Mason is a new enemy rather than the current target, so the knight's next scan,
        // which comes within 41 ticks, gives the warning.
        summon("mason_maa", 7, 9);
        assertTrue(game.run("tick 41").contains("[sound] tkvm_enemies:agatha_knight_incoming"));
    }

    @Test
    @Order(2)
    void aFriendlyHitIsForgivenWithAnApologyAndAWonFightEndsInALaugh() {
        int knight = summon("agatha_knight", 5, 5);
        int comrade = summon("agatha_knight", 5, 8);
        int enemy = summon("mason_knight", 9, 5);
        tickUntilTargeting(knight);
        // The hit from a comrade is answered with an apology rather than being taken as an attack.
        assertTrue(game.run("hurt " + comrade + " 5 by " + knight).contains("[sound] tkvm_enemies:agatha_knight_sorry"));
        assertEquals(mob(comrade).m_21233_(), mob(comrade).m_21223_(), "the hit did no harm");
        assertNull(mob(comrade).m_21188_(), "nor marked the knight as its attacker");
        game.run("tick 21");
        // Killing the enemy outright ends the fight, and the knight laughs within 41 ticks.
        game.run("hurt " + enemy + " 1000");
        assertTrue(game.run("tick 41").contains("[sound] tkvm_enemies:agatha_knight_laugh"));
    }

    @Test
    @Order(3)
    void aTroopTauntsOnItsThirdHitInARowAndAHitTakenStartsTheCountAgain() {
        // Waits out the 160-tick taunt cooldown, so a taunt from an earlier scene cannot silence
        // this one.
        game.run("tick 161");
        int knight = summon("agatha_knight", 5, 5);
        int other = summon("agatha_knight", 5, 8);
        // The knight lands two hits, takes one, and then lands two more, so it makes four hits but
        // never three in a row; the 11-tick gaps separate the hits.
        String heard = game.run("hurt " + other + " 1 by " + knight) + game.run("tick 11") + game.run("hurt " + other + " 1 by " + knight)
                + game.run("tick 11") + game.run("hurt " + knight + " 1 by " + other) + game.run("tick 11")
                + game.run("hurt " + other + " 1 by " + knight) + game.run("tick 11") + game.run("hurt " + other + " 1 by " + knight) + game.run("tick 11");
        assertFalse(heard.contains("_taunt"), heard);
        // This is the third hit in a row since the knight was struck, so it brings the taunt.
        assertTrue(game.run("hurt " + other + " 1 by " + knight).contains("[sound] tkvm_enemies:agatha_knight_taunt"));
    }

    @Test
    @Order(4)
    void helpIsCalledOnlyOnceAtAQuarterHealth() {
        // Forty archers, eight to a row in five rows, make the random call almost certain to
        // happen.
        int[] troops = new int[40];
        for (int i = 0; i < troops.length; i++) troops[i] = summon("mason_archer", 5 + i % 8, 5 + i / 8);
        // At 30% the troops are still above the quarter-health threshold, so none rolls.
        for (int id : troops) mob(id).m_21153_(mob(id).m_21233_() * 0.3f);
        assertFalse(game.run("tick 20").contains("_help"), "above a quarter");
        for (int id : troops) mob(id).m_21153_(mob(id).m_21233_() * 0.25f);
        // Each troop rolls 35% once on the next tick, then calls 15 ticks later; with 40 of them,
        // silence has a chance below 1 in 10^7.
        assertFalse(game.run("tick 15").contains("_help"), "the call waits out its delay");
        assertTrue(game.run("tick 1").contains("[sound] tkvm_enemies:mason_archer_help"));
        // Dropping lower to 20% brings no second roll.
        for (int id : troops) mob(id).m_21153_(mob(id).m_21233_() * 0.2f);
        assertFalse(game.run("tick 20").contains("_help"), "the one roll is spent");
    }

    @Test
    @Order(5)
    void aTroopThanksThePlayerForAKillUnlessItsFactionHatesThePlayer() {
        summon("agatha_knight", 5, 5);
        int enemy = summon("mason_maa", 9, 5);
        // The player kills the Mason, and the nearby knight thanks them.
        assertTrue(game.run("hurt " + enemy + " 1000 by " + game.player.m_19879_()).contains("[sound] tkvm_enemies:agatha_knight_thanks"));
        summon("agatha_vanguard", 6, 6); // off its thanks cooldown
        // A reputation of -5 makes the player an enemy of the Agathians, so the next kill goes
        // unthanked.
        game.player.getPersistentData().m_128405_("AgathaReputation", -5);
        enemy = summon("mason_maa", 9, 5);
        assertFalse(game.run("hurt " + enemy + " 1000 by " + game.player.m_19879_()).contains("_thanks"));
    }

    @Test
    @Order(6)
    void aComradeWalkingUpIsNoIncomingEnemy() {
        game.run("tick 1201"); // past the Mason warning heard in the second scene
        int knight = summon("mason_knight", 5, 5);
        summon("agatha_knight", 9, 5);
        tickUntilTargeting(knight);
        game.run("tick 81");
        // A Mason placed three blocks along X from the knight's current position is a comrade
        // walking up.
        summon("mason_maa", (int) mob(knight).m_20185_() + 3, (int) mob(knight).m_20189_());
        String masonWarning = "(?s).*\\[sound] tkvm_enemies:mason_\\w+_incoming.*";
        assertFalse(game.run("tick 41").matches(masonWarning), "a comrade is no enemy");
        // The newcomer comes just before the knight's scan (every 40 ticks), before a blow of its
        // own can turn the knight's target to it and leave it no newcomer.
        while (mob(knight).f_19797_ % 40 != 39) game.run("tick");
        summon("agatha_knight", (int) mob(knight).m_20185_() - 3, (int) mob(knight).m_20189_());
        // The scan at the 40-tick boundary now finds the Agathian newcomer and gives the warning.
        assertTrue(game.run("tick 2").matches(masonWarning));
    }
}
