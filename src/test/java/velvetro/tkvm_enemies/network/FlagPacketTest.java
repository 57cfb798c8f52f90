/*
 * Checks the march-order flag: placing it on the order wheel's map, marching the soldiers in
 * formation to it, calling them back and taking it down. Setup hires two soldiers, and each test
 * works the wheel through Play clicks, using ConscriptFormation to read the flag's position and
 * state. One test sends FlagPacket to the server directly to try positions the map click cannot
 * reach.
 */
package velvetro.tkvm_enemies.network;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import example.Play;

import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import velvetro.tkvm_enemies.conscription.ConscriptFormation;
import velvetro.tkvm_enemies.conscription.ConscriptionManager;
import velvetro.tkvm_enemies.conscription.Hiring;

/** The march-order flag planted on the order wheel's map, the march to it, rejoining and taking it down. */
class FlagPacketTest {
    Play game;

    @BeforeEach
    void start() throws Exception {
        game = new Play();
        // Both hires are of the same first type.
        Hiring.team(game, 0, 0);
    }

    private List<Mob> soldiers() {
        return ConscriptionManager.soldiersOf(game.player);
    }

    private double fromFlag(Mob mob) {
        // Only x and z are compared, so height does not affect the distance from the flag.
        double dx = mob.m_20185_() - ConscriptFormation.flagX(game.player), dz = mob.m_20189_() - ConscriptFormation.flagZ(game.player);
        return Math.sqrt(dx * dx + dz * dz);
    }

    @Test
    void soldiersMarchToThePlantedFlagAndRejoinTheirCommander() {
        game.run("use");
        game.run("click 2 rows"); // places both soldiers in the formation
        game.run("click Place flag");
        game.run("click 340 50"); // on the map, ahead of the player
        assertTrue(ConscriptFormation.hasFlag(game.player));
        // Both soldiers had a place in the formation, so both march.
        assertTrue(game.run("click March to flag").contains("[action bar] 2 soldiers are marching to the flag."));
        game.run("tick 400");
        for (Mob s : soldiers()) {
            // After 400 ticks each soldier must be within 6 blocks of the flag and more than 15
            // blocks from the player.
            assertTrue(fromFlag(s) < 6, "at the flag: " + fromFlag(s));
            assertTrue(Math.sqrt(s.m_20280_(game.player)) > 15, "away from the player");
        }

        assertTrue(game.run("click Rejoin me").contains("[action bar] Your soldiers are forming on you again."));
        game.run("tick 200");
        soldiers().forEach(s -> assertTrue(Math.sqrt(s.m_20280_(game.player)) < 5, "back with the player"));
        // Rejoining does not remove the flag, and only Remove flag takes it down.
        assertTrue(ConscriptFormation.hasFlag(game.player), "the flag stays planted");
        game.run("click Remove flag");
        assertFalse(ConscriptFormation.hasFlag(game.player));
    }

    @Test
    void onlySoldiersWithAPlaceMarchAndAFlagFarOffOrNotANumberIsRefused() {
        game.run("use");
        game.run("click Place flag");
        game.run("click 340 50");
        // No "2 rows" click was made this time, so no soldier has a formation place and the march
        // is refused.
        assertTrue(game.run("click March to flag").contains("[action bar] No following soldiers have a place in the formation."));
        game.run("tick 100");
        soldiers().forEach(s -> assertTrue(Math.sqrt(s.m_20280_(game.player)) < 5, "nobody left"));

        game.run("click Remove flag");
        // 150 and 130 give a distance of √(22500 + 16900) ≈ 198, beyond the 192-block limit, so
        // this flag is refused.
        ModNetwork.CHANNEL.sendToServer(new FlagPacket(FlagPacket.PLACE, 150, 130)); // 198 blocks off, past 192
        // A NaN coordinate is refused as well, so there is still no flag.
        ModNetwork.CHANNEL.sendToServer(new FlagPacket(FlagPacket.PLACE, Double.NaN, 0));
        assertFalse(ConscriptFormation.hasFlag(game.player));
        // √(16900 + 16900) ≈ 184 is within the 192 limit, so this one is planted.
        ModNetwork.CHANNEL.sendToServer(new FlagPacket(FlagPacket.PLACE, 130, 130)); // 184 blocks off
        assertTrue(ConscriptFormation.hasFlag(game.player));
    }

    @Test
    void takingTheFlagDownMidMarchCallsTheSoldiersBack() {
        game.run("use");
        game.run("click 2 rows");
        game.run("click Place flag");
        game.run("click 340 50");
        game.run("click March to flag");
        game.run("tick 60");
        // Removing the flag 60 ticks into the march stops the march at once, and within 200 ticks
        // the soldiers are back with the player.
        game.run("click Remove flag");
        assertFalse(ConscriptFormation.marchingToFlag(game.player));
        game.run("tick 200");
        soldiers().forEach(s -> assertTrue(Math.sqrt(s.m_20280_(game.player)) < 5, "back with the player"));
    }
}
