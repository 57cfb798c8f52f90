package velvetro.tkvm_enemies.entity.ai;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.npc.Villager;

/**
 * Sends an elite toward a villager picked at random near it, while m_5448_ is null.
 */
public class EliteInvadeVillageGoal extends Goal {
    private final Mob elite;
    private Villager targetVillageAnchor;
    private final double speedModifier;
    private int pathRecalcTimer;

    public EliteInvadeVillageGoal(Mob elite, double speedModifier) {
        this.elite = elite;
        this.speedModifier = speedModifier;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        // Only run if the elite has no specific combat target
        if (this.elite.m_5448_() != null) return false;
        
        // Random chance to scan for a target (saves performance)
        if (this.elite.m_217043_().m_188503_(40) != 0) return false;

        // The box grows the elite's bounds by 80 on every side, so villagers up to 80 blocks out
        // on each axis qualify.
        List<Villager> villagers = this.elite.m_9236_().m_45976_(Villager.class, this.elite.m_20191_().m_82400_(80.0));
        if (!villagers.isEmpty()) {
            // This villager stays the destination for the whole run and is only re-picked when the
            // goal starts again.
            this.targetVillageAnchor = villagers.get(this.elite.m_217043_().m_188503_(villagers.size()));
            return true;
        }
        return false;
    }

    @Override
    public boolean m_8045_() {
        // Continue running as long as the target anchor exists and the elite doesn't have a proper threat
        return this.targetVillageAnchor != null && this.targetVillageAnchor.m_6084_() && this.elite.m_5448_() == null;
    }

    @Override
    public void m_8056_() {
        this.pathRecalcTimer = 0;
    }

    @Override
    public void m_8037_() {
        // The timer is reset to 0 on start, so the first tick drops it below zero and paths at
        // once.
        if (--this.pathRecalcTimer <= 0) {
            this.pathRecalcTimer = m_183277_(20); // Recalculate path frequently
            this.elite.m_21573_().m_5624_(this.targetVillageAnchor, this.speedModifier);
        }
    }
}
