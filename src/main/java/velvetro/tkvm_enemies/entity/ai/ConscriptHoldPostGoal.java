/*
 * Walks a stationed mob back to its post when it has no target and is away from the post, and
 * claims only the MOVE flag while it does. Each tick it re-issues a path to the centre of the post
 * block, but at most once per period set by m_183277_. It stops navigation when the goal ends.
 */
package velvetro.tkvm_enemies.entity.ai;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

import velvetro.tkvm_enemies.conscription.ConscriptOrders;

// A stationed soldier who has drifted from his post walks back to it when nothing else claims his movement.
// He settles anywhere within two blocks of the post's centre instead of demanding the exact block.
public class ConscriptHoldPostGoal extends Goal {
    /**
     * It is compared with a squared distance, so 4.0 means anything more than 2 blocks from the
     * centre counts as away.
     */
    private static final double SETTLE_DISTANCE_SQR = 4.0;

    private final PathfinderMob mob;
    private final double speed;
    private int recalcTimer;

    public ConscriptHoldPostGoal(PathfinderMob mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    private boolean awayFromPost() {
        BlockPos post = ConscriptOrders.post(this.mob);
        return this.mob.m_20238_(post.m_252807_()) > SETTLE_DISTANCE_SQR;
    }

    @Override
    public boolean m_8036_() {
        return ConscriptOrders.isStationed(this.mob) && this.mob.m_5448_() == null && this.awayFromPost();
    }

    @Override
    public boolean m_8045_() {
        // Besides repeating the start checks, the goal also ends when the navigation's m_26571_
        // returns true.
        return this.m_8036_() && !this.mob.m_21573_().m_26571_();
    }

    @Override
    public void m_8056_() {
        // Zero makes the first tick path at once, because the decrement leaves the timer at -1.
        this.recalcTimer = 0;
    }

    @Override
    public void m_8041_() {
        this.mob.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        if (--this.recalcTimer > 0) return;
        // Re-pathing every 20 ticks, as adjusted by m_183277_, avoids rebuilding the path on every
        // tick.
        this.recalcTimer = this.m_183277_(20);
        BlockPos post = ConscriptOrders.post(this.mob);
        this.mob.m_21573_().m_26519_(post.m_123341_() + 0.5, post.m_123342_(), post.m_123343_() + 0.5, this.speed);
    }
}
