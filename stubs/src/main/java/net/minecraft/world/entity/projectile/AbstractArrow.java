/*
 * Stand-in for Minecraft's net.minecraft.world.entity.projectile.AbstractArrow, not the real class: only what the mod calls, with plain bodies.
 * Flies in a straight line with gravity and drag, hurts the first living entity on its way and stops on the ground.
 */
package net.minecraft.world.entity.projectile;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;
    private boolean inGround;
    private int life;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        m_5602_(shooter);
    }

    @Override
    public void tick() {
        super.tick();
        if (inGround) {
            if (++life >= 1200) m_146870_();
            return;
        }
        Vec3 motion = m_20184_();
        double nextX = m_20185_() + motion.f_82479_, nextY = m_20186_() + motion.f_82480_, nextZ = m_20189_() + motion.f_82481_;
        LivingEntity hit = findHit(motion);
        if (hit != null) {
            double speed = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82480_ * motion.f_82480_ + motion.f_82481_ * motion.f_82481_);
            // Speed 3 at base damage 2 gives 6; Minecraft adds a random bonus for crit arrows.
            int damage = (int) Math.ceil(Math.max(speed * baseDamage, 0.0));
            hit.m_6469_(m_269291_().m_269418_(this, m_19749_() == null ? this : m_19749_()), damage);
            // The arrow is discarded even when the hit does no damage; Minecraft instead bounces
            // it back at a tenth of its speed, and also applies piercing, knockback and fire.
            m_146870_();
            return;
        }
        int ground = m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) Math.floor(nextX), (int) Math.floor(nextZ));
        if (nextY <= ground) {
            m_6034_(nextX, ground, nextZ);
            m_20256_(Vec3.f_82478_);
            inGround = true;
            return;
        }
        m_6034_(nextX, nextY, nextZ);
        m_20256_(new Vec3(motion.f_82479_ * 0.99, motion.f_82480_ * 0.99 - 0.05, motion.f_82481_ * 0.99));
    }

    private LivingEntity findHit(Vec3 motion) {
        List<LivingEntity> near = m_9236_().m_6443_(LivingEntity.class,
                m_20191_().m_82377_(Math.abs(motion.f_82479_) + 1.0, Math.abs(motion.f_82480_) + 1.0, Math.abs(motion.f_82481_) + 1.0),
                e -> e != m_19749_() && e.m_6084_() && !e.m_5833_());
        for (int step = 1; step <= 4; step++) {
            double px = m_20185_() + motion.f_82479_ * step / 4.0;
            double py = m_20186_() + motion.f_82480_ * step / 4.0;
            double pz = m_20189_() + motion.f_82481_ * step / 4.0;
            for (LivingEntity e : near) {
                double half = e.m_20205_() / 2.0 + 0.3;
                if (Math.abs(px - e.m_20185_()) <= half && Math.abs(pz - e.m_20189_()) <= half
                        && py >= e.m_20186_() - 0.3 && py <= e.m_20186_() + e.m_20206_() + 0.3) {
                    return e;
                }
            }
        }
        return null;
    }
}
