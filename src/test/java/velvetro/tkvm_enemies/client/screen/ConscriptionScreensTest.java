/*
 * Drives the conscription screens as a player would, through text commands to a fresh Play per
 * test: clicks by label or coordinate, drags, scrolls, key presses and ticks, then reads the
 * "screen" dump for labels, widget positions and state. Actions travel to the server, and the
 * tests check either the server's soldiers (orders, formation places) or the state sent back to
 * the screen. hire goes through the hiring helper and returns the first soldier on the server;
 * waterPixels counts blue-dominant pixels in the formation map texture. Some screen state, such as
 * the last page turned to and the formation guide, outlives a screen, so tests reset it.
 */
package velvetro.tkvm_enemies.client.screen;

import static org.junit.jupiter.api.Assertions.*;

import example.Play;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import velvetro.tkvm_enemies.conscription.ConscriptFormation;
import velvetro.tkvm_enemies.conscription.ConscriptOrders;
import velvetro.tkvm_enemies.conscription.ConscriptionManager;
import velvetro.tkvm_enemies.conscription.Hiring;

/**
 * The manuscript and order screens as the state message opens them, driven by clicks, drags, scrolls and
 * keys; their actions reach the server and the state comes back. Coordinates are the stand-in window's.
 */
class ConscriptionScreensTest {
    /** The emerald in the manuscript's coin grid. */
    static final String EMERALD = "107 202";
    /**
     * Rebuilt before every test, so each starts with a new player and server.
     */
    Play game;

    @BeforeEach
    void start() throws Exception {
        game = new Play();
    }

    String run(String... lines) {
        StringBuilder out = new StringBuilder();
        // The outputs of all lines are joined in order, so one check can span an action and the
        // screen dump that follows it.
        for (String line : lines) out.append(game.run(line));
        return out.toString();
    }

    /** Hires one Agathian man-at-arms through the manuscript and closes it; the soldier on the server. */
    Mob hire() {
        Hiring.team(game, 0);
        // The test starts with no soldiers, so the first in the owner's list is the one just
        // hired.
        return ConscriptionManager.soldiersOf(game.player).get(0);
    }

    @Test
    void theManuscriptOpensForAnEmptyForceAndTheOrdersOnceSoldiersServe() {
        // Eight emeralds are given; one emerald offers 36 coins, so eight make the full 288 the
        // label asks for.
        String out = run("give tkvm_enemies:conscription_manuscript", "give minecraft:emerald 8", "use", "screen");
        assertTrue(out.contains("[screen] ConscriptionManuscriptScreen \"Conscription Manuscript\""), out);
        assertTrue(out.contains("\"Agathians - Recruits\"") && out.contains("\"Team: 0/9\""), out);
        assertTrue(out.contains("item (99,194)-(115,210) \"1x Emerald\""), "vanilla names are translated: " + out);
        // With nothing offered, the hire button shows the offer and stays inactive.
        assertTrue(out.contains("widget \"Offer 0/288\" at 263,205 102x20 (inactive)"), out);

        // Eight left clicks offer all eight emeralds, reaching the price and turning the button
        // into Confirm hire.
        for (int i = 0; i < 8; i++) run("click " + EMERALD);
        out = run("screen");
        assertTrue(out.contains("widget \"Confirm hire\" at 263,205 102x20\n"), out);
        out = run("click Confirm hire", "screen");
        assertTrue(out.contains("has joined your team") && out.contains("\"Team: 1/9\""), "the state came back: " + out);

        // Escape closes the manuscript; using it again opens the order wheel instead, because a
        // soldier now serves.
        out = run("press escape", "use", "screen");
        assertTrue(out.contains("[screen] closed") && out.contains("[screen] OrderWheelScreen \"Orders\""), out);
        assertTrue(out.contains("blit (277,40)-(379,142) tkvm_enemies:formation_terrain\n"), "the map shows: " + out);

        out = run("click Soldiers", "click Equip", "screen");
        assertTrue(out.contains("[screen] ConscriptGearScreen \"Agatha Man-at-Arms\"") && out.contains("\"Health 45/45\""), out);
        // The gear screen, opened from the soldiers list, goes back to the manuscript on its first
        // close instead of closing outright.
        assertTrue(run("close").contains("[screen] ConscriptionManuscriptScreen"), "the first close goes back to the soldiers");
        assertTrue(run("screen").contains("\"Your Soldiers\""));
    }

    @Test
    void manuscriptPagesWrapCoinsOfferWhatIsCarriedAndTheTabsAndKeysSwitchViews() {
        run("give tkvm_enemies:conscription_manuscript", "give minecraft:emerald 5", "use");
        // From the first page, < wraps round to the last, the team page.
        String out = run("click <", "screen");
        assertTrue(out.contains("\"Agathians: Attackable\"") && out.contains("[sound] minecraft:item.book.page_turn"), "wraps to the team page: " + out);
        out = run("click Agathians: Attackable", "screen");
        assertTrue(out.contains("\"Agathians: Allied\""), "the ally toggle came back: " + out);
        out = run("click >", "click >", "screen");
        assertTrue(out.contains("\"Masons - Recruits\""), out);
        out = run("click <", "screen");
        assertTrue(out.contains("\"Agathians - Recruits\""), out);

        // Left, left, right leaves one emerald offered: 36 coins.
        run("click " + EMERALD, "click " + EMERALD, "click " + EMERALD + " right");
        assertTrue(run("screen").contains("\"Offer: 36 / 288 coins\""), "left adds one, right takes one back");
        run("key left_shift down", "click " + EMERALD, "key left_shift up");
        // Shift asks for ten, but only five emeralds are carried, so the offer stops at 5 × 36 =
        // 180 coins.
        assertTrue(run("screen").contains("\"Offer: 180 / 288 coins\""), "shift adds ten, capped at the five carried");
        assertTrue(run("click Clear", "screen").contains("\"Offer 0/288\""));

        // Turns a page, closes with the inventory key, then uses the manuscript again to see which
        // page it reopens on.
        out = run("click >", "press e", "use");
        assertTrue(out.contains("[screen] closed") && out.contains("[screen] ConscriptionManuscriptScreen"), "the inventory key closes it: " + out);
        assertTrue(run("screen").contains("\"Masons - Recruits\""), "reopens on the last page turned to");
        run("click <"); // the page is remembered for the JVM: back to the first for the other tests
        out = run("click Soldiers", "screen");
        // The soldiers view shows a Hiring tab and no page arrows.
        assertTrue(out.contains("\"Your Soldiers\"") && out.contains("widget \"Hiring\" at 178,0 70x16\n") && !out.contains("widget \"<\""), out);
        assertTrue(run("click Orders").contains("[screen] OrderWheelScreen \"Orders\""));
    }

    @Test
    void plannerDragsMarqueeKeysAndZoomPlaceTheSoldiersOnTheServer() {
        Mob soldier = hire();
        // Clear drops any guide an earlier game left (the guide is kept across screens), so drops do not snap.
        run("use", "click Clear");
        // Each scroll step zooms in; four steps take the map from 32 to 8 blocks across.
        for (int i = 0; i < 4; i++) run("scroll 328 90 1");
        assertTrue(run("screen").contains("\"8 blocks\""), "scrolled in from 32 to 8 blocks");
        // At 8 blocks a cell is 6 pixels: right 2, forward 3 is the cell at 340, 73.
        run("drag 332 155 340 73", "tick 2");
        // The two ticks give the placement time to reach the server before the checks.
        assertTrue(ConscriptFormation.has(soldier));
        assertEquals(2, ConscriptFormation.right(soldier));
        assertEquals(3, ConscriptFormation.forward(soldier));

        run("press right");
        assertEquals(2, ConscriptFormation.right(soldier), "arrows move nothing without a selection");
        // The marquee from 279,42 to 377,140 covers almost the whole map drawn at 277,40 to
        // 379,142, so it selects him; right and up then move him one cell each, right 2 to 3 and
        // forward 3 to 4.
        run("drag 279 42 377 140", "press right", "press up", "tick 2");
        assertEquals(3, ConscriptFormation.right(soldier), "the marquee selected him");
        assertEquals(4, ConscriptFormation.forward(soldier));
        // A drag of a pixel or two counts as a bare click on empty grid.
        run("drag 279 42 281 43", "press right", "tick 2");
        assertEquals(3, ConscriptFormation.right(soldier), "a bare click on empty grid clears the selection");

        // ctrl+A selects every placed soldier and delete clears their places.
        run("key left_control down", "press a", "key left_control up", "press delete", "tick 2");
        assertFalse(ConscriptFormation.has(soldier), "ctrl+A selects all, delete clears their spots");
        assertFalse(run("screen").contains("\"none\""), "he is back in the loose tray");

        // A right click with the order wheel open closes it.
        assertTrue(run("click 200 200 right").contains("[screen] closed"), "the right button closes the orders");
    }

    @Test
    void recallAndFormationCallsAskFirstWhenSoldiersArePostedOrHunting() {
        Mob soldier = hire();
        // The click at 80,49 gives the hold order through the all-soldiers strip; two ticks let it
        // reach the server.
        run("use", "click 80 49", "tick 2");
        assertEquals(ConscriptOrders.Order.HOLD, ConscriptOrders.get(soldier), "the all-soldiers strip orders everyone");
        // Recall all asks first because a soldier holds a post, and the prompt names where he
        // stands.
        String out = run("click Recall all", "screen");
        assertTrue(out.contains("[screen] ConfirmScreen \"Recall all soldiers?\""), out);
        assertTrue(out.contains("Man-at-Arms is currently holding position at "), out);
        // No returns to the order wheel without recalling, so the hold order stands.
        out = run("click No");
        assertTrue(out.contains("[screen] OrderWheelScreen") && !out.contains("walking back"), out);
        assertEquals(ConscriptOrders.Order.HOLD, ConscriptOrders.get(soldier));
        out = run("click Recall all", "click Yes", "tick 2");
        assertTrue(out.contains("walking back") && out.contains("[screen] OrderWheelScreen"), out);

        // The click at 120,49 sets the hunt order for everyone.
        run("click 120 49", "tick 2");
        assertEquals(ConscriptOrders.Order.HUNT, ConscriptOrders.get(soldier));
        out = run("click Wedge", "screen");
        assertTrue(out.contains("[screen] ConfirmScreen \"Call the Wedge formation?\"")
                && out.contains("1 unit is hunting, formation will cancel their task. Continue?"), out);
        // Declining the wedge leaves him hunting and without a formation place.
        run("click No", "tick 2");
        assertEquals(ConscriptOrders.Order.HUNT, ConscriptOrders.get(soldier));
        assertFalse(ConscriptFormation.has(soldier));
        out = run("click Wedge", "click Yes", "tick 2");
        assertTrue(out.contains("[screen] OrderWheelScreen"), out);
        assertEquals(ConscriptOrders.Order.FOLLOW, ConscriptOrders.get(soldier));
        assertTrue(ConscriptFormation.has(soldier));
        assertEquals(1, ConscriptFormation.mode(game.player), "wedge is an attack formation");
    }

    /** How many pixels of the formation map are water blue (the image holds ABGR). */
    static int waterPixels() {
        var texture = (net.minecraft.client.renderer.texture.DynamicTexture) Minecraft.m_91087_().m_91097_()
                .get(new net.minecraft.resources.ResourceLocation("tkvm_enemies", "formation_terrain"));
        int water = 0;
        // The map is 65 by 65 pixels, read in full.
        for (int y = 0; y < 65; y++) {
            for (int x = 0; x < 65; x++) {
                int abgr = texture.m_117991_().m_84985_(x, y);
                // In ABGR the byte at shift 16 is blue, at 8 green and at 0 red; a pixel counts as
                // water when blue beats both, e.g. 0xFFC04020 has blue 0xC0 over green 0x40 and
                // red 0x20.
                if ((abgr >> 16 & 0xFF) > (abgr >> 8 & 0xFF) && (abgr >> 16 & 0xFF) > (abgr & 0xFF)) water++;
            }
        }
        return water;
    }

    @Test
    void theFormationMapIsPaintedFromTheGroundAroundThePlayer() {
        // A 3 by 3 pool from 5 to 7 on x and z at y 63 gives nine water blocks, each one pixel at
        // the 32-block scale.
        for (int x = 5; x <= 7; x++) for (int z = 5; z <= 7; z++) run("setblock " + x + " 63 " + z + " minecraft:water");
        hire();
        run("use");
        assertEquals(9, waterPixels(), "the pool, one block a pixel at 32 blocks");
        // Two pool blocks are replaced, leaving seven; reopening repaints the map from the level,
        // so the count drops from 9 to 7.
        run("close", "setblock 5 63 5 minecraft:grass_block", "setblock 6 63 5 minecraft:stone", "use");
        assertEquals(7, waterPixels(), "painted anew from the level on the next opening");
    }
}
