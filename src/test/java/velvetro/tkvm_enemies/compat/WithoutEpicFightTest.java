package velvetro.tkvm_enemies.compat;

import static org.junit.jupiter.api.Assertions.*;

import example.Play;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import velvetro.tkvm_enemies.conscription.ConscriptionManager;
import velvetro.tkvm_enemies.conscription.Hiring;

/** Without Epic Fight (its own JVM, the property unset) the weapon rules stand aside. */
class WithoutEpicFightTest {

    @Test
    void anySoldierTakesAnyWeaponAndNoCategoriesAreListed() throws Exception {
        Play game = new Play();
        Hiring.team(game, 0);
        Mob soldier = ConscriptionManager.soldiersOf(game.player).get(0);
        game.run("give minecraft:bow");
        game.run("use");
        game.run("click Soldiers");
        game.run("click Equip");
        assertFalse(game.run("screen 215 90").contains("Fights with"));
        game.run("slot 35 shift"); // the bow, in the hotbar's third slot
        assertEquals(Items.f_42411_, soldier.m_21205_().m_41720_());
    }
}
