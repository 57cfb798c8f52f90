/*
 * Checks that a mod knight turns on whoever hit it last, even while fighting, but switches at most
 * once per cooldown and never onto a fellow or a player with the flag set here. Setup summons a
 * knight and a villager, has the villager hit the knight and confirms that the villager became the
 * target. The tests then hit the knight as other attackers, tick, and read its target.
 */
package velvetro.tkvm_enemies.event;

import static org.junit.jupiter.api.Assertions.*;

import example.Play;

import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Retaliation without Epic Fight: a unit turns on whoever hit it last, even mid-fight, at most once per cooldown. */
class RetaliationHandlerTest {
    Play game;
    Mob knight;
    Mob villager;

    @BeforeEach
    void start() throws Exception {
        game = new Play();
        knight = summon("tkvm_enemies:agatha_knight", 0, 5);
        villager = summon("minecraft:villager", 3, 5);
        game.run("tick 5");
        // The first attacker becomes the target at once.
        game.run("hurt " + knight.m_19879_() + " 1 by " + villager.m_19879_());
        game.run("tick 2");
        assertSame(villager, knight.m_5448_());
    }

    private Mob summon(String type, double x, double z) {
        String said = game.run("summon " + type + " " + x + " 64 " + z);
        // The id is the text after the "summoned " prefix, trimmed.
        return (Mob) game.player.m_284548_().m_6815_(Integer.parseInt(said.substring("summoned ".length()).trim()));
    }

    @Test
    void aNewAttackerIsTurnedOnOnceTheCooldownHasRun() {
        // The switch to the villager happened 2 ticks into setup. Ten more ticks plus two after
        // the hit make 12 since that switch, which is still inside the cooldown, while 10 ticks
        // more is enough.
        game.run("tick 10");
        game.run("hurt " + knight.m_19879_() + " 1 by " + game.player.m_19879_());
        game.run("tick 2");
        assertSame(villager, knight.m_5448_(), "12 ticks after the last switch: not yet");
        game.run("tick 10");
        assertSame(game.player, knight.m_5448_());
    }

    @Test
    void fellowsAndCreativePlayersAreNeverTurnedOn() {
        // The archer belongs to the knight's own faction, so its hit must not change the target.
        Mob archer = summon("tkvm_enemies:agatha_archer", 3, 2);
        // After 25 ticks the cooldown has run out, so a kept target shows that the archer was
        // refused for being a fellow, not for timing.
        game.run("tick 25");
        game.run("hurt " + knight.m_19879_() + " 1 by " + archer.m_19879_());
        game.run("tick 5");
        assertSame(villager, knight.m_5448_());
        // With this flag set on the player, the player's hit after the cooldown must leave the
        // villager as the target.
        game.player.m_150110_().f_35937_ = true;
        game.run("tick 20");
        game.run("hurt " + knight.m_19879_() + " 1 by " + game.player.m_19879_());
        game.run("tick 5");
        assertSame(villager, knight.m_5448_());
    }
}
