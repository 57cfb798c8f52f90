/*
 * Each test starts a Play with three hires and opens the order wheel, then picks presets,
 * discipline and form-up on its planner and checks the server's formation data and where the
 * soldiers stand. assertInSlots requires every soldier to be within 2 blocks of the centre of the
 * slot ConscriptFormation.spot gives for the player's current position. One test also sends
 * discipline and formation packets straight to the server to check that out-of-range values are
 * dropped.
 */
package velvetro.tkvm_enemies.conscription;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import example.Play;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import velvetro.tkvm_enemies.network.DisciplinePacket;
import velvetro.tkvm_enemies.network.FormationPacket;
import velvetro.tkvm_enemies.network.ModNetwork;

/** Formation presets on the order wheel's planner, form up, discipline and realigning with the align key. */
class ConscriptFormationTest {
    Play game;

    @BeforeEach
    void start() throws Exception {
        game = new Play();
        Hiring.team(game, 0, 0, 1);
        game.run("use");
    }

    private List<Mob> soldiers() {
        return ConscriptionManager.soldiersOf(game.player);
    }

    private void assertInSlots() {
        for (Mob s : soldiers()) {
            BlockPos spot = ConscriptFormation.spot(s, game.player);
            // The slot's centre is its block position plus 0.5 on x and z; a squared distance
            // under 4 means within 2 blocks.
            assertTrue(s.m_20275_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5) < 2 * 2,
                    s.m_20182_() + " is off its slot " + spot);
        }
    }

    @Test
    void aWallFormsUpFollowsTheOwnerAndRealignsWhereHeFaces() {
        game.run("click Wall");
        assertEquals(ConscriptFormation.ATTACK, ConscriptFormation.mode(game.player));
        for (Mob s : soldiers()) {
            boolean archer = ConscriptUnit.of(s.m_6095_()).type() == ConscriptUnit.UnitType.ARCHER;
            // In the wall an archer stands 2 ahead and every other soldier 4.
            assertEquals(archer ? 2 : 4, ConscriptFormation.forward(s), "the line ahead, archers behind it");
        }
        assertTrue(game.run("click Form up").contains("[action bar] Form up! 3 soldiers rushing to their places."));
        game.run("close");

        // Forty steps of a quarter block move the player from x 0.75 to 10.5, with a tick after
        // each so the followers track him.
        for (int i = 1; i <= 40; i++) {  // the player walks ten blocks east
            game.run("tp " + (0.5 + i * 0.25) + " 64 0.5");
            game.run("tick");
        }
        game.run("tick 60");
        assertInSlots();

        // A yaw of -90 faces east; holding the align key for 25 ticks sets the formation's facing
        // to that yaw.
        game.player.m_146922_(-90.0F); // turns to face east
        game.run("key align_formation down");
        assertTrue(game.run("tick 25").contains("[action bar] Formation set. 3 soldiers rushing to their places."));
        game.run("key align_formation up");
        assertEquals(-90.0F, ConscriptFormation.facing(game.player));
        game.run("tick 80");
        assertInSlots();
        // After realigning, every soldier stands more than a block east of the player.
        soldiers().forEach(s -> assertTrue(s.m_20185_() > game.player.m_20185_() + 1, "the line now stands east of the player"));
    }

    @Test
    void formUpNeedsFollowersWithPlacesAndRealignAnAttackFormation() {
        game.run("click Clear");
        // After Clear no follower has a place, so Form up reports that nobody can move.
        assertTrue(game.run("click Form up").contains("[action bar] No following soldiers have a place in the formation."));
        game.run("click Column");
        assertEquals(ConscriptFormation.MARCH, ConscriptFormation.mode(game.player));
        game.run("close");
        game.run("key align_formation down");
        // Holding the key for 30 ticks in a march column brings no realign message.
        assertFalse(game.run("tick 30").contains("Formation set."), "a march column is not realigned");
        game.run("key align_formation up");
    }

    @Test
    void strictDisciplineKeepsMenAtArmsByTheirSlotsWhereLooseLetsThemFight() {
        game.run("click Wall");
        game.run("click 19 105"); // the archer holds its place, out of this fight
        game.run("click 70 106");
        // The button shows the discipline in force, and each click moves it on: Soft to Loose,
        // then Loose to Strict.
        assertTrue(game.run("click Soft").contains("[action bar] Loose formation: soldiers fight whoever they target, wherever it leads."));
        assertTrue(game.run("click Loose").contains("[action bar] Strict formation: soldiers hold their places."));
        game.run("close");
        // Ten blocks beyond the line: inside the attack aggro range, outside a strict tether plus a mace's reach.
        String summoned = game.run("summon minecraft:zombie 0.5 64 15");
        // The second token of the summon reply is the zombie's id.
        Entity zombie = game.player.m_284548_().m_6815_(Integer.parseInt(summoned.trim().split("\\s+")[1]));
        // Under strict discipline no soldier targets the zombie in 200 ticks.
        assertFalse(targeted(zombie, 200));
        game.run("use");
        game.run("click Strict");
        // From Strict, the two clicks go through Soft to Loose, which lets the men-at-arms leave
        // their slots for the zombie.
        game.run("click Soft");
        game.run("close");
        assertTrue(targeted(zombie, 200));
    }

    private boolean targeted(Entity zombie, int ticks) {
        for (int i = 0; i < ticks; i++) {
            game.run("tick");
            // Returns as soon as any soldier targets the zombie, so the loop stops early once one
            // does.
            if (soldiers().stream().anyMatch(s -> s.m_5448_() == zombie)) return true;
        }
        return false;
    }

    @Test
    void outOfRangeDisciplineAndPlacesAreDropped() {
        // Discipline 3 lies outside the accepted values, so the packet is dropped silently: the
        // tick prints nothing and the discipline stays SOFT.
        ModNetwork.CHANNEL.sendToServer(new DisciplinePacket(3));
        assertEquals("", game.run("tick"));
        assertEquals(ConscriptFormation.SOFT, ConscriptFormation.discipline(game.player));

        Mob soldier = soldiers().get(0);
        // A place 3 right and 4 forward is accepted and gives him a slot.
        ModNetwork.CHANNEL.sendToServer(new FormationPacket(List.of(new FormationPacket.Entry(soldier.m_19879_(), true, 3, 4)), -1));
        assertTrue(ConscriptFormation.has(soldier));
        // A second, out-of-range place for the same soldier removes his slot instead of keeping
        // the earlier 3, 4.
        ModNetwork.CHANNEL.sendToServer(new FormationPacket(List.of(new FormationPacket.Entry(soldier.m_19879_(), true, 20, 25)), -1));
        assertFalse(ConscriptFormation.has(soldier), "a place beyond 32 blocks clears the slot");
    }
}
