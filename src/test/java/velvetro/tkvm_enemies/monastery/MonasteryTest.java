/*
 * Checks the penance loop at a golden cross with an offering bowl beside it. Every test places the
 * cross at 3,64,0 and the bowl at 4,64,0 and summons a monk nearby when one is needed. The player
 * lowers Agathian standing by killing knights, puts valuables in the bowl, whose coin value is
 * shown, and prays at the cross. The offering burns for 60 ticks, then standing rises one step per
 * 288 coins, at most three steps at once. Any remainder carries toward the next penance, and a
 * 20-minute cooldown follows. Further tests cover the ban after a monk is slain, the penitent
 * streak and a successor monk returning to a cross that had one.
 */
package velvetro.tkvm_enemies.monastery;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import example.Play;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import velvetro.tkvm_enemies.conscription.ConscriptFaction;
import velvetro.tkvm_enemies.conscription.ConscriptionManager;
import velvetro.tkvm_enemies.conscription.Hiring;
import velvetro.tkvm_enemies.GameSettings;

/** The golden cross, the offering bowl and the monk, played from the example. */
class MonasteryTest {
    @TempDir
    static Path gameDir;
    Play game;

    @BeforeAll
    static void config() throws Exception {
        // No patrols or clashes wander in; the monk's successor comes after half a minute (600 ticks).
        GameSettings.write(gameDir, "tkvm_enemies_common.toml", """
                ["Village Clash Settings"]
                enableVillageClashes = false
                ["Patrol Spawner Settings"]
                enablePatrolSpawner = false
                ["Monastery Settings"]
                monkRespawnMinutes = 0.5
                """);
    }

    @BeforeEach
    void start() throws Exception {
        game = new Play();
        game.run("setblock 3 64 0 tkvm_enemies:golden_cross");
        game.run("setblock 4 64 0 tkvm_enemies:offering_bowl");
    }

    private String summon(String type, int x, int z) {
        // Keeps only the digits after "summoned ". The (?s) flag lets .* run across line breaks,
        // so the rest of the output is dropped and the id comes back as a string ready for
        // commands.
        return game.run("summon " + type + " " + x + " 64 " + z).replaceAll("(?s)summoned (\\d+).*", "$1");
    }

    /** The player kills n Agathian knights: standing -n with the Agathians. */
    private void wrongAgathians(int n) {
        for (int i = 0; i < n; i++) {
            // Each knight gets its own spot, at z 10+i, and the 1000 damage is blamed on the
            // player, so every death costs one Agathian step.
            game.run("hurt " + summon("tkvm_enemies:agatha_knight", 10, 10 + i) + " 1000 by " + game.player.m_19879_());
        }
    }

    private int standing(ConscriptFaction faction) {
        return game.player.getPersistentData().m_128451_(faction.reputationKey());
    }

    /** Puts count of an item in the bowl from the player's hand and prays at the cross. */
    private String offerAndPray(String item, int count) {
        game.run("give minecraft:" + item + " " + count);
        // The first use on the bowl deposits what is in hand, and the second, on the cross, prays.
        // Both outputs are joined so that either message can be checked.
        return game.run("useon 4 64 0") + game.run("useon 3 64 0");
    }

    private List<MonkEntity> liveMonksNear(BlockPos pos) {
        // Only living monks within 16 blocks of the position are listed, so a dead monk does not
        // count.
        return game.player.m_284548_().m_6443_(MonkEntity.class, new AABB(pos).m_82400_(16), LivingEntity::m_6084_);
    }

    @Test
    void anOfferingBurnsAtTheCrossAndRestoresStanding() {
        String monk = summon("tkvm_enemies:monk", 6, 0);
        wrongAgathians(1);
        assertTrue(game.run("interact " + monk).contains("<Monk> You seek the forgiveness of the Agathians (standing -1). "
                + "Place your offering in the bowl and pray at the cross. Each step toward grace asks 288 coins of value."));

        // 40 iron ingots show as 360 coins, 9 each, which is more than the 288 one step asks.
        game.run("give minecraft:iron_ingot 40");
        assertTrue(game.run("useon 4 64 0").contains("[action bar] Offering: 360 coins"));
        assertTrue(game.player.m_21205_().m_41619_(), "the coins left the hand");
        assertTrue(game.run("useon 3 64 0").contains("[sound] minecraft:block.bell.use"));
        // Nothing happens within 59 ticks, and the 60th tick ends the burn, so the cleansing lands
        // on exactly that tick.
        assertFalse(game.run("tick 59").contains("cleansed"), "the offering burns for 60 ticks");
        String burnt = game.run("tick");
        assertTrue(burnt.contains("[chat] Your sins have been cleansed."), burnt);
        assertTrue(burnt.contains("[advancement] tkvm_enemies:confess"), burnt);
        assertTrue(burnt.contains("[advancement] tkvm_enemies:devils_advocate"), burnt);
        assertEquals(0, standing(ConscriptFaction.AGATHA));
        // The bowl is empty again, so the offering was used up by the burn.
        assertTrue(game.run("useon 4 64 0").contains("Place things of value in the bowl"), "the burnt offering is gone");
    }

    @Test
    void bowlTakesOnlyThingsOfValueAndGivesThemBackToASneakingPlayer() {
        game.run("give minecraft:iron_ingot 10");
        // 10 ingots are worth 90 coins. The second use, now with an empty hand, only repeats the
        // total and the hint.
        assertTrue(game.run("useon 4 64 0").contains("[action bar] Offering: 90 coins"));
        assertTrue(game.run("useon 4 64 0").contains("Offering: 90 coins. Sneak with an empty hand to take it back."));
        game.run("key sneak down");
        assertTrue(game.run("useon 4 64 0").contains("[action bar] You take back your offering."));
        assertEquals(10, game.player.m_21205_().m_41613_(), "the coins are back in hand");
        game.run("key sneak up");

        // An item the bowl refuses is placed in the held slot, and it must stay there after the
        // refused use.
        game.player.m_150109_().m_6836_(game.player.m_150109_().f_35977_, new ItemStack(Items.f_42454_, 3));
        assertTrue(game.run("useon 4 64 0").contains("The bowl accepts only things of value."));
        assertEquals(3, game.player.m_21205_().m_41613_(), "a refused item stays in the hand");
    }

    @Test
    void prayerNeedsABowlAnOfferingAMonkAndASin() {
        // A second cross 40 blocks away has no bowl nearby, so prayer there is refused at once.
        game.run("setblock 40 64 40 tkvm_enemies:golden_cross");
        assertTrue(game.run("useon 40 64 40").contains("Place your offering in a bowl near the cross."));
        assertTrue(game.run("useon 3 64 0").contains("[action bar] The bowl is empty."));
        // There is an offering but no monk yet, so the prayer fails and nothing burns.
        assertTrue(offerAndPray("iron_ingot", 40).contains("[action bar] There is no one here to hear your confession."));
        summon("tkvm_enemies:monk", 6, 0);
        // With a monk present but standing 0, there is no sin to cleanse and the offering stays.
        assertTrue(game.run("useon 3 64 0").contains("<Monk> You carry no sin to cleanse, child. Keep your offering."));

        wrongAgathians(1);
        // The first prayer starts the burn, so the second prayer and the bowl both report it as
        // burning.
        game.run("useon 3 64 0");
        assertTrue(game.run("useon 3 64 0").contains("[action bar] The offering is already burning."));
        assertTrue(game.run("useon 4 64 0").contains("[action bar] The offering is burning."));
    }

    @Test
    void shortOfferingsCarryOverAndAPenanceStartsTheCooldown() {
        String monk = summon("tkvm_enemies:monk", 6, 0);
        wrongAgathians(3);
        // Standing is -3 and 10 ingots bring 90 coins, less than 288, so nothing is bought and the
        // 90 are kept.
        offerAndPray("iron_ingot", 10);
        String received = game.run("tick 60");
        assertTrue(received.contains("penance is not yet complete. (90/288)"), received);
        assertFalse(received.contains("[advancement]"), "nothing bought, no advancement");
        assertTrue(game.run("interact " + monk).contains("Your past offerings count for 90."));

        // 90 carried plus 64 × 9 = 576 makes 666: two steps of 288, from -3 to -1, with 90 left
        // over.
        offerAndPray("iron_ingot", 64); // 90 + 576 buys two points, 90 left over
        String partly = game.run("tick 60");
        assertTrue(partly.contains("[chat] Your sins have been partly cleansed."), partly);
        assertTrue(partly.contains("(90 coins of value carry toward your next penance.)"), partly);
        assertEquals(-1, standing(ConscriptFaction.AGATHA));

        // A penance that bought something starts the 20-minute cooldown, so an immediate further
        // offering is turned away.
        assertTrue(offerAndPray("iron_ingot", 40).contains(
                "You have done penance enough before the Agathians for now. Return in 20:00."));
        assertTrue(game.run("interact " + monk).contains("You have done penance enough for now. Return in 20:00."));
    }

    @Test
    void penanceOnThreeDaysRunningMakesAPenitent() {
        summon("tkvm_enemies:monk", 6, 0);
        wrongAgathians(5);
        // 64 gold ingots are 1152 coins, enough for four steps. Only three are allowed, so
        // standing moves from -5 to -2 and 288 carry over.
        offerAndPray("gold_ingot", 64); // 1152 coins: three points at most, 288 carried
        assertTrue(game.run("tick 60").contains("(288 coins of value carry toward your next penance.)"));
        assertEquals(-2, standing(ConscriptFaction.AGATHA));

        game.run("tick 24000"); // the cooldown of 20 minutes is one day
        // One ingot, 9 coins, plus the 288 carried buys one step on the second day: -2 to -1.
        offerAndPray("iron_ingot", 1);
        assertFalse(game.run("tick 60").contains("penitent"), "two days are not yet a streak");
        assertEquals(-1, standing(ConscriptFaction.AGATHA));

        game.run("tick 24000");
        // A penance on the third day running grants penitent.
        offerAndPray("iron_ingot", 40);
        assertTrue(game.run("tick 60").contains("[advancement] tkvm_enemies:penitent"));
    }

    @Test
    void slayingAMonkBarsEveryConfession() {
        String monk = summon("tkvm_enemies:monk", 6, 0);
        // The monk dies with the kill blamed on the player, which costs two steps with both
        // factions and bars confession for 60 minutes.
        String slain = game.run("hurt " + monk + " 1000 by " + game.player.m_19879_());
        assertTrue(slain.contains("[chat] You have slain a holy brother. No monastery will hear your confession for 60:00."), slain);
        assertTrue(slain.contains("[advancement] tkvm_enemies:sacrilege"), slain);
        assertEquals(-2, standing(ConscriptFaction.AGATHA));
        assertEquals(-2, standing(ConscriptFaction.MASON));

        String brother = summon("tkvm_enemies:monk", 6, 2);
        game.run("die");
        game.run("respawn"); // the ban outlives the slayer's death
        // The ban survives the player's death, so the new monk only prays for the player.
        assertTrue(game.run("interact " + brother).contains("I will pray for you, though I fear it is in vain."));
        offerAndPray("iron_ingot", 40);
        // The offering still burns, but standing stays at -2.
        assertTrue(game.run("tick 60").contains("[chat] Your sins cannot be cleansed."));
        assertEquals(-2, standing(ConscriptFaction.AGATHA));
    }

    @Test
    void aSoldierSlayingAMonkShamesItsOwner() {
        Hiring.team(game, 0);
        // The first conscript within 16 blocks is the one soldier just hired.
        Entity soldier = game.player.m_284548_().m_6443_(Entity.class, new AABB(game.player.m_20183_()).m_82400_(16),
                ConscriptionManager::isConscript).get(0);
        // The monk's kill is blamed on the soldier, and the owner is the one shamed and marked by
        // RestitutionManager.isDesecrated.
        String slain = game.run("hurt " + summon("tkvm_enemies:monk", 6, 0) + " 1000 by " + soldier.m_19879_());
        assertTrue(slain.contains("[chat] You have slain a holy brother."), slain);
        assertTrue(RestitutionManager.isDesecrated(game.player));
    }

    @Test
    void aMonkReturnsToAStaffedCrossAfterTheConfiguredAbsence() {
        BlockPos cross = new BlockPos(3, 64, 0), dormant = new BlockPos(40, 64, 40);
        game.run("setblock 40 64 40 tkvm_enemies:golden_cross");
        String monk = summon("tkvm_enemies:monk", 6, 0);
        game.run("tick 100");
        // Unattributed damage kills the monk, so there is no sacrilege message and the cross is
        // left without a monk.
        assertFalse(game.run("hurt " + monk + " 1000").contains("holy brother"), "no one slew it");

        // Five empty checks fall within these 500 ticks, and the extra 100 ticks reach 600, the
        // half minute the config sets for a successor.
        game.run("tick 500");
        assertTrue(liveMonksNear(cross).isEmpty(), "five empty checks are not yet half a minute");
        game.run("tick 100");
        List<MonkEntity> successor = liveMonksNear(cross);
        assertEquals(1, successor.size());
        // The assertion expects the successor's position to be the cross itself.
        assertEquals(cross, successor.get(0).m_21534_(), "the new monk keeps to the cross");
        // The cross at 40,40 never had a monk, so it gets no successor.
        assertTrue(liveMonksNear(dormant).isEmpty(), "a cross that never had a monk stays dormant");
    }
}
