/*
 * Exercises paying for a conscript through the conscription manuscript's screen and through raw
 * HireConscriptPacket sends, checking messages, advancements, coin change, levy charges and team
 * size. A config written once before all tests caps the team at two with a one-charge reserve, and
 * each test then starts its own Play. Screen clicks drive the normal path. sendHire goes past the
 * screen's own checks, to show that the server refuses bad offers by itself and leaves the
 * inventory, reserve and team untouched.
 */
package velvetro.tkvm_enemies.network;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Map;

import example.Play;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import velvetro.tkvm_enemies.conscription.ConscriptUnit;
import velvetro.tkvm_enemies.conscription.ConscriptionManager;
import velvetro.tkvm_enemies.conscription.Currency;
import velvetro.tkvm_enemies.conscription.Hiring;
import velvetro.tkvm_enemies.conscription.LevyPool;
import velvetro.tkvm_enemies.GameSettings;

/**
 * Hiring on the manuscript's faction page (HireConscriptPacket -> ConscriptionManager.handleHire); by config a
 * team of two and a reserve of one that refills in 60 ticks.
 */
class HireConscriptPacketTest {
    /**
     * Static, so JUnit creates one directory for the whole class and config() can write into it
     * before any test's Play starts.
     */
    @TempDir
    static Path gameDir;
    Play game;

    @BeforeAll
    static void config() throws Exception {
        // 0.05 minutes is 3 seconds, or 60 ticks at 20 per second, which is why the tests wait
        // "tick 60" and the screen shows "Reserve in 0:03".
        GameSettings.write(gameDir, "tkvm_enemies_conscription.toml", "[team]\nmaxConscripts = 2\nreserveSize = 1\nreserveRefillMinutes = 0.05\n");
    }

    @BeforeEach
    void start() throws Exception {
        // A new Play for each test, while the config file written above stays shared by all of
        // them.
        game = new Play();
    }

    private int carried(Item item) {
        // Counts the given item in what m_150109_ returns for the test player; the tests use it to
        // check payment and change.
        return Currency.countIn(game.player.m_150109_(), item);
    }

    /** What a client whose book shows stale numbers would send: the unit and an offer of one coin item. */
    private String sendHire(ConscriptUnit unit, String coin, int count) {
        // The packet carries the unit's ordinal, so the order of ConscriptUnit's constants is what
        // identifies a unit on the wire. The tick run afterwards lets the server handle the
        // packet, and its output is the text callers search for messages.
        ModNetwork.CHANNEL.sendToServer(new HireConscriptPacket(unit.ordinal(), Map.of(new ResourceLocation(coin), count)));
        return game.run("tick");
    }

    @Test
    void hiringPaysGivesChangeSpendsALevyAndGrantsAdvancements() {
        game.run("give tkvm_enemies:conscription_manuscript");
        game.run("give minecraft:netherite_ingot 2");
        game.run("use");
        game.run("click 197 202"); // offer one netherite ingot (576) for a Man-at-Arms (288)
        assertTrue(game.run("screen").contains("widget \"Confirm hire\""));
        String out = game.run("click Confirm hire");
        assertTrue(out.contains("[action bar] A Agathian Man-at-Arms has joined your team."), out);
        assertTrue(out.contains("[advancement] tkvm_enemies:hire_conscript"), out);
        assertTrue(out.contains("[advancement] tkvm_enemies:hire_agatha"), out);
        assertTrue(out.contains("[chat] Allied: Agathians can no longer be hurt by you."), out);
        // The reserve held its single charge, and this hire spent it.
        assertEquals(0, LevyPool.get(game.player).charges());
        // Until the refill countdown ends, the button stays inactive and shows the time left.
        assertTrue(game.run("screen").contains("widget \"Reserve in 0:03\" at 263,205 102x20 (inactive)"));
        // After 60 ticks the reserve is back to one charge, enough for the Archer.
        game.run("tick 60");
        game.run("click 100 95"); // the Archer row
        game.run("click 197 202");
        out = game.run("click Confirm hire");
        assertTrue(out.contains("[action bar] A Agathian Archer has joined your team."), out);
        assertTrue(out.contains("[advancement] tkvm_enemies:fully_stocked"), out);

        assertEquals(2, ConscriptionManager.soldiersOf(game.player).size());
        for (Mob soldier : ConscriptionManager.soldiersOf(game.player)) {
            assertTrue(ConscriptionManager.isOwnedBy(soldier, game.player));
            assertTrue(soldier.m_20280_(game.player) < 36, "spawned near the player");
        }
        assertEquals(0, carried(Items.f_42418_), "both ingots paid");
        // Each hire offered 576 against a price of 288, leaving 288 change. One diamond offers
        // 144, as the other test shows, so each hire returns two diamonds, four in total.
        assertEquals(4, carried(Items.f_42415_), "288 change each, as two diamonds");
        assertEquals(0, LevyPool.get(game.player).charges(), "refilled once, spent twice");
        String screen = game.run("screen");
        // With maxConscripts = 2, the team is full after two hires.
        assertTrue(screen.contains("\"Team: 2/2\"") && screen.contains("widget \"Team is full\""), screen);
    }

    @Test
    void refusesTooFewCoinsOrCoinsNotCarriedAndTakesNothing() {
        game.run("give tkvm_enemies:conscription_manuscript");
        game.run("give minecraft:diamond 1");
        game.run("use");
        game.run("click 143 202"); // offer the diamond (144)
        String screen = game.run("screen");
        // One diamond offers 144 against the 288 price, so the button stays inactive.
        assertTrue(screen.contains("widget \"Offer 144/288\" at 263,205 102x20 (inactive)"), screen);
        assertEquals("", game.run("click Offer 144/288"), "an inactive button sends nothing");

        // Sent past the inactive button, the offer still falls 144 short, so the server itself
        // must refuse it.
        assertTrue(sendHire(ConscriptUnit.AGATHA_MAA, "minecraft:diamond", 1)
                .contains("[action bar] Your offer doesn't cover the Man-at-Arms's price."));
        assertTrue(sendHire(ConscriptUnit.AGATHA_MAA, "minecraft:netherite_ingot", 1)
                .contains("[action bar] Your offer doesn't cover the Man-at-Arms's price."), "an ingot not carried pays nothing");
        // Neither refusal took anything: the one diamond is still carried, the reserve keeps its
        // single charge and no soldier exists.
        assertEquals(1, carried(Items.f_42415_));
        assertEquals(1, LevyPool.get(game.player).charges());
        assertTrue(ConscriptionManager.soldiersOf(game.player).isEmpty());
    }

    @Test
    void refusesAnEmptyReserveAFullTeamAndAChampionBelowHonored() {
        // Hiring.team is called with 0 here and with 1 below; after this call, the first send
        // finds the reserve empty.
        Hiring.team(game, 0);
        game.run("give minecraft:netherite_ingot 4");
        assertTrue(sendHire(ConscriptUnit.AGATHA_ARCHER, "minecraft:netherite_ingot", 1)
                .contains("[action bar] Your reserve is empty. Wait for more troops to arrive."));
        // The 60 configured ticks refill the one-charge reserve before the next call.
        game.run("tick 60");
        Hiring.team(game, 1);
        assertTrue(sendHire(ConscriptUnit.AGATHA_MAA, "minecraft:netherite_ingot", 1).contains("[action bar] Your team is full."));
        assertTrue(sendHire(ConscriptUnit.ELITE_AGATHA_KNIGHT, "minecraft:netherite_ingot", 4)
                .contains("[action bar] Only the Honored may command a champion of the Agathians."));
        // All three refusals left the team at two and the four items carried unchanged.
        assertEquals(2, ConscriptionManager.soldiersOf(game.player).size());
        assertEquals(4, carried(Items.f_42418_));
    }
}
