/*
 * Checks that hostile vanilla mobs joining the level get a goal to hunt faction troops, while the
 * mod's own mobs do not. Each test builds a fresh Play, summons a troop and a vanilla mob, and
 * then either ticks until a target appears or inspects each mob's target goals directly.
 */
package velvetro.tkvm_enemies.event;

import static org.junit.jupiter.api.Assertions.*;

import java.util.function.BooleanSupplier;

import example.Play;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Hostile vanilla mobs get a goal to hunt faction troops as they join the level. */
class ModEventsTest {
    Play game;

    @BeforeEach
    void start() throws Exception {
        game = new Play();
    }

    private Mob summon(String type, double x, double z) {
        String said = game.run("summon " + type + " " + x + " 64 " + z);
        // Strips the "summoned " prefix and reads the rest as the entity id.
        return (Mob) game.player.m_284548_().m_6815_(Integer.parseInt(said.substring("summoned ".length()).trim()));
    }

    private void tickUntil(BooleanSupplier condition, int max) {
        // Stops when the condition holds or after max ticks; callers check the result themselves.
        for (int t = 0; t < max && !condition.getAsBoolean(); t++) game.run("tick");
    }

    @Test
    void aZombieNearAUnitTargetsIt() {
        // The knight is placed 8 blocks from the zombie, close enough for the zombie to target it.
        Mob knight = summon("tkvm_enemies:mason_knight", 0, 8);
        Mob zombie = summon("minecraft:zombie", 0, 0);
        tickUntil(() -> zombie.m_5448_() != null, 400);
        assertSame(knight, zombie.m_5448_());
    }

    @Test
    void spidersWaitForTheDarkAndTheModsOwnMobsGetNoExtraGoal() {
        Mob knight = summon("tkvm_enemies:mason_knight", 0, 8);
        Mob spider = summon("minecraft:spider", 0, 0);
        game.run("tick 100");
        // The stand-in world is always in full daylight, which spiders do not hunt in.
        assertEquals(1.0F, spider.m_213856_());
        // The spider holds no target even though it has the goal, as the next check shows.
        assertNull(spider.m_5448_());
        // The class is compared exactly, so subclasses of the goal do not count.
        assertTrue(spider.f_21346_.m_148105_().stream().anyMatch(g -> g.m_26015_().getClass() == NearestAttackableTargetGoal.class));
        assertFalse(knight.f_21346_.m_148105_().stream().anyMatch(g -> g.m_26015_().getClass() == NearestAttackableTargetGoal.class));
    }
}
