/*
 * Each test starts a new Play with two hires, then drives feeding, the nametag switch, the owner's
 * death and respawn, a soldier's death and a resignation through commands, checking chat, action
 * bar and roster. soldiers reads the list from ConscriptionManager on every call, so it reflects
 * rallies and resignations. nameShown saves the mob into a fresh tag and reads its
 * CustomNameVisible flag. The roster checks go through ConscriptRoster on the server, keyed by the
 * owner's UUID.
 */
package velvetro.tkvm_enemies.conscription;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import example.Play;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Feeding soldiers, their rally on the owner's death, the nametag switch, resignation and the death notice (ConscriptionManager). */
class ConscriptCareTest {
    Play game;

    @BeforeEach
    void start() throws Exception {
        game = new Play();
        // Two hires, so one can be hurt while the other stays unhurt.
        Hiring.team(game, 0, 0);
    }

    private List<Mob> soldiers() {
        return ConscriptionManager.soldiersOf(game.player);
    }

    private static boolean nameShown(Mob mob) {
        return mob.m_20240_(new CompoundTag()).m_128471_("CustomNameVisible");
    }

    private String run(String action, Mob mob) {
        return game.run(action + " " + mob.m_19879_());
    }

    @Test
    void fedSoldiersHealAndTheyRallyWithTheirNametagsAfterTheOwnersDeath() {
        Mob hurt = soldiers().get(0), healthy = soldiers().get(1);
        game.run("give minecraft:bread 2");
        // Selects the hotbar slot that holds the bread, so interacting feeds the soldier from the
        // main hand.
        for (int i = 0; i < 9; i++) if (game.player.m_150109_().m_8020_(i).m_150930_(Items.f_42406_)) game.run("select " + i);
        game.run("hurt " + hurt.m_19879_() + " 10");
        assertTrue(run("interact", hurt).contains("[action bar] Agatha Man-at-Arms: 40/45"));
        game.run("tick 60");
        // After 60 ticks his health is above 41, so the healing goes on past the moment of
        // feeding.
        assertTrue(hurt.m_21223_() > 41, "regenerating");
        assertTrue(run("interact", healthy).contains("[action bar] Agatha Man-at-Arms is unhurt."));
        // Two breads were given; the hurt soldier ate one and the unhurt one none, leaving one.
        assertEquals(1, game.player.m_21205_().m_41613_(), "one bread eaten, none for the unhurt");

        game.run("select 0");
        game.run("use");
        game.run("click Soldiers");
        game.run("click Nametags: Off");
        game.run("tick");
        assertTrue(game.run("screen").contains("widget \"Nametags: On\""));
        soldiers().forEach(s -> assertTrue(nameShown(s), "name shown"));
        game.run("click Follow"); // the nearest holds its post
        game.run("close");

        // On the owner's death only the posted soldier stays on the list, 1 of 2, until respawn
        // brings the rallied one back.
        game.run("die");
        game.run("tick");
        assertEquals(1, ConscriptionManager.soldiersOf(game.player).size(), "the posted soldier stays");
        assertTrue(game.run("respawn").contains("[chat] 1 soldier fell back and rallied to you."));
        assertEquals(2, soldiers().size());
        soldiers().forEach(s -> assertTrue(nameShown(s), "the switch survives death"));
        // At least one soldier stands within 8 blocks (squared distance under 64) and is not
        // stationed.
        assertTrue(soldiers().stream().anyMatch(s -> s.m_20280_(game.player) < 8 * 8 && !ConscriptOrders.isStationed(s)));
    }

    @Test
    void aFallenSoldierIsMournedAndTheRestResignWhenTheOwnerIsDisgraced() {
        Mob fallen = soldiers().get(0);
        assertTrue(game.run("hurt " + fallen.m_19879_() + " 1000").contains("[chat] Your Agatha Man-at-Arms has fallen."));
        // One entry is left in the roster after the death.
        assertEquals(1, ConscriptRoster.get(game.server).of(game.player.m_20148_()).size());

        game.run("/tkvm_enemies ally agatha"); // hiring allied them; now they can be hurt
        String out = "";
        // Five Agathian knights are killed by the player; only the last kill's output is kept, and
        // it carries the hostility, resignation and advancement messages.
        for (int i = 0; i < 5; i++) {
            // The second whitespace-separated token of the summon reply is taken as the new
            // knight's id.
            String knight = game.run("summon tkvm_enemies:agatha_knight 5 64 5").trim().split("\\s+")[1];
            out = game.run("hurt " + knight + " 1000 by " + game.player.m_19879_());
        }
        assertTrue(out.contains("[chat] The Agathians now consider you an enemy!"), out);
        assertTrue(out.contains("[chat] Your Agatha Man-at-Arms has resigned from your team."));
        assertTrue(out.contains("[advancement] tkvm_enemies:mutiny"));
        assertTrue(soldiers().isEmpty());
        assertTrue(ConscriptRoster.get(game.server).of(game.player.m_20148_()).isEmpty());
    }
}
