/*
 * Checks the gear menu reached from the manuscript's Soldiers page: putting a soldier's armour on
 * by shift-click or by hand, taking back only what the player gave, and refusing a soldier that is
 * too far away. Setup hires two soldiers, gives a knight helm and chestplate, uses the manuscript
 * and opens the Soldiers page, so each test starts there. slotOf turns a player inventory index
 * into the menu's slot number, and ConscriptGear.givenMask records which pieces came from the
 * player.
 */
package velvetro.tkvm_enemies.menu;

import static org.junit.jupiter.api.Assertions.*;

import example.Play;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import velvetro.tkvm_enemies.conscription.ConscriptGear;
import velvetro.tkvm_enemies.conscription.ConscriptionManager;
import velvetro.tkvm_enemies.conscription.Hiring;

/** A soldier's gear menu opened from the Soldiers page (OpenConscriptGearPacket -> ConscriptGearMenu, ConscriptGearScreen). */
class ConscriptGearMenuTest {
    Play game;

    @BeforeEach
    void start() throws Exception {
        game = new Play();
        // Two soldiers of the same first hire type are hired.
        Hiring.team(game, 0, 0);
        game.run("give tkvm_enemies:agatha_knight_helm");
        game.run("give tkvm_enemies:agatha_knight_chestplate");
        game.run("use");
        game.run("click Soldiers");
    }

    private static Item item(String name) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation("tkvm_enemies", name));
    }

    /** The menu slot showing the player's first stack of this item (null: an empty one); the hotbar is 33-41, the main rows 6-32. */
    private String slotOf(String name) {
        Inventory inventory = game.player.m_150109_();
        // Inventory indexes 0-35 are scanned. Indexes 0-8 map to 33+i and 9-35 map to i-3; for
        // example, index 0 gives slot 33 and index 9 gives slot 6.
        for (int i = 0; i < 36; i++) {
            ItemStack stack = inventory.m_8020_(i);
            // A null name matches the first empty stack, used below as a place to drop the cursor.
            if (name == null ? stack.m_41619_() : stack.m_150930_(item(name))) return "slot " + (i < 9 ? 33 + i : i - 3);
        }
        throw new AssertionError("not carried: " + name);
    }

    private boolean carries(String name) {
        // Counts with Currency.countIn, so a stack anywhere in the inventory counts.
        return velvetro.tkvm_enemies.conscription.Currency.countIn(game.player.m_150109_(), item(name)) > 0;
    }

    private Mob nearest() {
        return ConscriptionManager.soldiersOf(game.player).get(0);
    }

    @Test
    void gearGoesOnByShiftClickOrHandAndOnlyGiftsComeBack() {
        Mob soldier = nearest();
        assertTrue(game.run("click Equip").contains("[screen] ConscriptGearScreen \"Agatha Man-at-Arms\""));
        // Shift-clicking the helm's inventory slot sends it straight to the soldier's head.
        game.run(slotOf("agatha_knight_helm") + " shift");
        assertSame(item("agatha_knight_helm"), soldier.m_6844_(EquipmentSlot.HEAD).m_41720_());
        // A plain click picks the chestplate up onto the cursor, and the next click places it.
        game.run(slotOf("agatha_knight_chestplate"));
        game.run("slot 1"); // the doll's chest
        assertSame(item("agatha_knight_chestplate"), soldier.m_6844_(EquipmentSlot.CHEST).m_41720_());
        // One bit for each given piece; both are set after the helm and the chestplate.
        assertEquals(0b11, ConscriptGear.givenMask(soldier));

        game.run("slot 0 shift"); // the helm back to the inventory, the soldier's own helm back on
        assertSame(item("agatha_maa_helm"), soldier.m_6844_(EquipmentSlot.HEAD).m_41720_());
        assertTrue(carries("agatha_knight_helm"));
        game.run("slot 1"); // the chestplate onto the cursor
        game.run("slot 0"); // is no helm: it stays on the cursor
        assertSame(item("agatha_maa_helm"), soldier.m_6844_(EquipmentSlot.HEAD).m_41720_());
        // The chestplate on the cursor is put into the first empty inventory slot. Both given
        // pieces are now back, and the mask is 0.
        game.run(slotOf(null));
        assertTrue(carries("agatha_knight_chestplate"));
        assertEquals(0, ConscriptGear.givenMask(soldier));

        game.run("slot 0"); // the soldier's own helm cannot be taken
        assertSame(item("agatha_maa_helm"), soldier.m_6844_(EquipmentSlot.HEAD).m_41720_());
        // The cursor is still empty, so the soldier's own helm was never picked up.
        assertTrue(((ConscriptGearMenu) game.player.f_36096_).m_142621_().m_41619_(), "nothing on the cursor");
    }

    @Test
    void aSoldierTooFarAwayIsNotRearmed() {
        // The soldiers are ordered to hold, and the player moves 16 blocks away while the Soldiers
        // page still shows the soldier as near.
        game.run("click Follow");
        game.run("click 178 72"); // both soldiers hold
        game.run("tp 16 64 0.5");
        // Equip from the stale page is refused with an action bar message and opens no gear
        // screen.
        assertTrue(game.run("click Equip").contains("[action bar] Your soldier is too far away to rearm."), "the page still showed it near");
        assertFalse(game.run("screen").contains("ConscriptGearScreen"));
        // One tick later the page refreshes and its button is shown as an inactive "Too far".
        game.run("tick");
        assertTrue(game.run("screen").contains("widget \"Too far\" at 307,45 56x16 (inactive)"));
    }
}
