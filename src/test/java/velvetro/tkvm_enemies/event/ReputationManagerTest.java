/*
 * Checks faction standing kept in the player's persistent data under AgathaReputation and
 * MasonReputation, as kills, assists and tribute change it, and what the Enemy, Honored and
 * betrayed marks set off. Each test drives a fresh Play through console commands and reads the
 * chat, action bar and advancement lines in the output that run returns. The helpers summon a mod
 * unit and return its id, kill by id with damage blamed on the player, list the player's own
 * soldiers nearby and read the player's data. Patrols are turned off once for the whole class so
 * that no stray troops change the counts.
 */
package velvetro.tkvm_enemies.event;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import example.Play;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import velvetro.tkvm_enemies.conscription.ConscriptFaction;
import velvetro.tkvm_enemies.conscription.ConscriptionManager;
import velvetro.tkvm_enemies.conscription.Hiring;
import velvetro.tkvm_enemies.GameSettings;

/** Standing won and lost by kills, assists and tribute; the Enemy and Honored marks and what follows them. */
class ReputationManagerTest {
    @TempDir
    static Path gameDir;
    Play game;

    @BeforeAll
    static void noPatrols() throws Exception {
        // The config file is written into the shared temporary game directory before any Play
        // starts, so each game in the class reads it with the patrol spawner off.
        GameSettings.write(gameDir, "tkvm_enemies_common.toml", "[\"Patrol Spawner Settings\"]\nenablePatrolSpawner = false\n");
    }

    @BeforeEach
    void start() throws Exception {
        game = new Play();
    }

    private int summon(String type) {
        // The second whitespace-separated word of the summon output is taken as the new entity's
        // id. If that word is not a number, parseInt throws and the test fails.
        return Integer.parseInt(game.run("summon tkvm_enemies:" + type + " 6 64 6").split("\\s+")[1]);
    }

    private Mob mob(int id) {
        return (Mob) game.player.m_284548_().m_6815_(id);
    }

    private List<Mob> soldiers() {
        // Only mobs within 20 blocks that ConscriptionManager.isOwnedBy counts as the player's are
        // listed, so troops that were summoned but never hired are left out.
        return game.player.m_284548_().m_6443_(Mob.class, new AABB(game.player.m_20183_()).m_82400_(20), m -> ConscriptionManager.isOwnedBy(m, game.player));
    }

    private String kill(int id) {
        // The 1000 damage is blamed on the player, so the death counts as the player's kill for
        // reputation.
        return game.run("hurt " + id + " 1000 by " + game.player.m_19879_());
    }

    private CompoundTag data() {
        return game.player.getPersistentData();
    }

    @Test
    void killingTroopsDisgracesThePlayerAndTheirSoldiersOfThatFactionResign() {
        Hiring.team(game, 0); // an Agathian Man-at-Arms
        Mob soldier = soldiers().get(0);
        game.run("/tkvm_enemies ally agatha"); // hiring allied the player with the Agathians; now they can be hurt
        // The Mason man-at-arms is marked as the player's through OWNER_TAG, so the team holds a
        // soldier of another faction that must survive the Agathian mutiny.
        mob(summon("mason_maa")).getPersistentData().m_128362_(ConscriptionManager.OWNER_TAG, game.player.m_20148_());
        // Each of the first four kills must print the lost-favor line, which leaves standing at -4
        // as the next assertion's message says.
        for (int i = 0; i < 4; i++) assertTrue(kill(summon("agatha_knight")).contains("[chat] You have lost favor with the Agathians."));
        assertFalse(soldier.m_213877_(), "still serving at -4");
        // The fifth kill crosses into Enemy, so this one output carries the enemy line, the
        // Agathian soldier's resignation and the mutiny advancement together.
        String out = kill(summon("agatha_knight"));
        assertTrue(out.contains("[chat] The Agathians now consider you an enemy!"), out);
        assertTrue(out.contains("[chat] Your Agatha Man-at-Arms has resigned from your team."), out);
        assertTrue(out.contains("[advancement] tkvm_enemies:mutiny"), out);
        assertTrue(data().m_128471_(ConscriptFaction.AGATHA.enemyStateKey()));
        assertTrue(soldier.m_213877_());
        // With the Agathian soldier gone, the only owned soldier left, and so soldiers().get(0),
        // must be the Mason one.
        assertEquals("mason_maa", ForgeRegistries.ENTITY_TYPES.getKey(soldiers().get(0).m_6095_()).m_135815_(), "the Mason soldier stays");
    }

    @Test
    void killingWhatATroopWasFightingBanksAnAssistWithItsFaction() {
        // Two rounds, each with a fresh knight and Mason foe. The first assist shows 5/10 on the
        // action bar and the second completes the point, so two assists make one step of favor.
        for (int kills = 1; kills <= 2; kills++) {
            int ally = summon("agatha_knight"), foe = summon("mason_maa");
            // Ticks until the knight has a target, at most 60 times, so a knight that never
            // engages cannot hang the test.
            for (int i = 0; i < 60 && mob(ally).m_5448_() == null; i++) game.run("tick");
            String out = kill(foe);
            assertTrue(out.contains(kills == 1 ? "[action bar] You aided the Agathians (5/10)" : "[chat] You have gained favor with the Agathians."), out);
            // The knight is removed by unattributed damage, so its death does not count against
            // the player and the next round starts with a new pair.
            game.run("hurt " + ally + " 1000");
        }
        // Two assists gave +1 with the Agathians, and the two Mason kills gave -1 each.
        assertEquals(1, data().m_128451_("AgathaReputation"));
        assertEquals(-2, data().m_128451_("MasonReputation"));
    }

    @Test
    void reachingHonouredAndLaterFallingToEnemyIsADoubleCrossWhileHonouredByTheOther() {
        // Agathian standing is set just below the level the tribute reaches, and Mason standing is
        // set so that the player is already Honored by the Masons, which the double-cross case
        // needs.
        data().m_128405_("AgathaReputation", 7);
        data().m_128405_("MasonReputation", 8);
        game.run("give minecraft:diamond 3");
        int knight = summon("agatha_knight");
        game.run("interact " + knight);
        game.run("interact " + knight);
        // The third tribute interaction, with the last of the three diamonds, is the one that
        // grants honored_agatha.
        String out = game.run("interact " + knight);
        assertTrue(out.contains("[advancement] tkvm_enemies:honored_agatha"), out);
        // Standing is forced to -4 so that this single kill drops it to -5 and Enemy while the
        // Honored mark is still set.
        data().m_128405_("AgathaReputation", -4);
        out = kill(knight);
        assertTrue(out.contains("[advancement] tkvm_enemies:double_crosser"), out);
        assertTrue(data().m_128471_(ConscriptFaction.AGATHA.honoredKey()), "honored is never taken back");
        assertTrue(data().m_128471_(ConscriptFaction.AGATHA.betrayedKey()));
    }

    @Test
    void eliteKillsAndEnmityWithBothFactionsEarnAdvancements() {
        assertTrue(kill(summon("elite_agatha_knight")).contains("[advancement] tkvm_enemies:lion_slayer"));
        assertTrue(kill(summon("elite_mason_vanguard")).contains("[advancement] tkvm_enemies:order_breaker"));
        // Mason standing is written directly at -5 with no enemy mark. The Agathian kill from -4
        // sets the Agathian mark and grants public_enemy, and the Mason kill then sets only its
        // own mark.
        data().m_128405_("MasonReputation", -5);
        data().m_128405_("AgathaReputation", -4);
        assertTrue(kill(summon("agatha_maa")).contains("[advancement] tkvm_enemies:public_enemy"));
        assertFalse(kill(summon("mason_maa")).contains("public_enemy"), "the Mason mark is set by this kill, not granted again");
    }

    @Test
    void standingIsClampedAndKeptThroughDeath() {
        // Standing starts at the floor, so a Mason kill leaves it unchanged and prints no
        // lost-favor line.
        data().m_128405_("MasonReputation", -8);
        assertFalse(kill(summon("mason_maa")).contains("lost favor"), "-8 is the floor");
        // Agathian standing goes from 0 to -1 here. Dying and respawning must not reset either
        // value.
        kill(summon("agatha_maa"));
        game.run("die");
        game.run("respawn");
        assertEquals(-1, data().m_128451_("AgathaReputation"));
        assertEquals(-8, data().m_128451_("MasonReputation"));
    }
}
