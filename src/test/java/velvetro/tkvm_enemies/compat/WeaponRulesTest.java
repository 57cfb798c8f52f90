/*
 * With the Epic Fight property set, checks that a soldier's main hand accepts only a weapon
 * sharing a category with his kit, both through the gear screen and through WeaponRules directly.
 * The screen test gives the player a bow and a dagger, opens the gear menu and shift-clicks each
 * from its menu slot; menuSlot turns the player's inventory index into the gear menu's index. The
 * second test calls WeaponRules with hand-built kits, covering duplicate categories, a non-weapon
 * in the kit, an empty kit and an empty stack.
 */
package velvetro.tkvm_enemies.compat;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import example.Play;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import velvetro.tkvm_enemies.conscription.ConscriptionManager;
import velvetro.tkvm_enemies.conscription.Hiring;
import velvetro.tkvm_enemies.init.ModItems;

/** With Epic Fight present a soldier's main hand takes only a weapon sharing a category with his kit. */
class WeaponRulesTest {
    Play game;

    @BeforeAll
    static void epicFight() {
        // Set before any Play in this class is built, since the class-wide setup runs ahead of
        // every per-test setup.
        System.setProperty("tkvm.epicfight", "true");
    }

    @BeforeEach
    void start() throws Exception {
        game = new Play();
    }

    @Test
    void gearMenuTakesOnlyAKitWeaponAndTheScreenListsTheKitCategories() {
        Hiring.team(game, 0); // a Man-at-Arms, who fights with a mace
        Mob soldier = ConscriptionManager.soldiersOf(game.player).get(0);
        game.run("give minecraft:bow");
        game.run("give tkvm_enemies:dagger");
        game.run("use");
        game.run("click Soldiers");
        assertTrue(game.run("click Equip").contains("[screen] ConscriptGearScreen"));
        // Hovering at 215,90 shows the main hand's tooltip.
        assertTrue(game.run("screen 215 90").contains("Fights with: Sword\""), "the main hand's tooltip names the kit's category");

        // The bow is tried first and refused, so the mace stays in hand.
        game.run("slot " + menuSlot(Items.f_42411_) + " shift");
        assertEquals(ModItems.MACE.get(), soldier.m_21205_().m_41720_(), "a bow is no weapon of his kit");
        game.run("slot " + menuSlot(ModItems.DAGGER.get()) + " shift");
        assertEquals(ModItems.DAGGER.get(), soldier.m_21205_().m_41720_(), "a dagger is a sword, as his mace");
        // menuSlot throws when the item is not carried, so not throwing shows the refused bow
        // stayed with the player.
        assertDoesNotThrow(() -> menuSlot(Items.f_42411_), "the bow stays with the player");
    }

    @Test
    void kitCategoriesAreNamedOnceInKitOrderAndNonWeaponsNeverFit() {
        ItemStack bow = new ItemStack(Items.f_42411_), dagger = new ItemStack(ModItems.DAGGER.get());
        List<ItemStack> archerKit = List.of(bow, dagger, new ItemStack(ModItems.MACE.get()), new ItemStack(Items.f_42406_));
        // Each category appears once and in kit order: the bow gives Ranged, the dagger and the
        // mace both give Sword, and the bread gives none.
        assertEquals(List.of("Ranged", "Sword"), WeaponRules.categoryNames(archerKit));
        assertTrue(WeaponRules.fitsKit(new ItemStack(Items.f_42717_), archerKit), "a crossbow shares the bow's category");
        assertFalse(WeaponRules.fitsKit(new ItemStack(Items.f_42406_), archerKit), "bread is in the kit but is no weapon");
        // Edge cases: a kit with no items accepts no weapon, and an empty stack never fits.
        assertFalse(WeaponRules.fitsKit(dagger, List.of()), "an empty kit fits nothing");
        assertFalse(WeaponRules.fitsKit(ItemStack.f_41583_, archerKit));
    }

    /** The gear menu's index of the player's slot holding the item: 6 to 32 for the main rows, 33 to 41 for the hotbar. */
    private int menuSlot(Item item) {
        var items = game.player.m_150109_().f_35974_;
        // Inventory indices 0 to 8 map to 33 to 41 and 9 to 35 map to 6 to 32, e.g. index 2 gives
        // 35 and index 9 gives 6; only the first match is returned.
        for (int i = 0; i < 36; i++) if (items.get(i).m_41720_() == item) return i < 9 ? 33 + i : i - 3;
        throw new AssertionError("no " + item + " carried");
    }
}
