/*
 * Watches for live monks near a Golden Cross and spawns a replacement once the area has stayed
 * empty long enough. serverTick wakes every 100 ticks, staggered by position. A nearby monk marks
 * the cross staffed and clears the timer; otherwise a staffed cross adds 100 ticks to its vacancy
 * count. Once the count reaches the configured minutes, spawnMonk places a new monk on a spot from
 * findStandingSpot and ties its home to the cross. Both fields are saved with the block entity, so
 * a vacancy survives unloading.
 */
package velvetro.tkvm_enemies.monastery;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.NotNull;

import velvetro.tkvm_enemies.init.ModConfig;

/**
 * Lives on the Golden Cross. It checks for living monks within the configured range and tracks
 * how long none have been present. After the configured time, a new monk appears on walkable
 * ground nearby.
 */
public class GoldenCrossBlockEntity extends BlockEntity {
    /**
     * Each check adds exactly this many ticks to the vacancy count, so the real wait is counted in
     * whole intervals.
     */
    private static final int CHECK_INTERVAL = 100; // 5 seconds

    /**
     * This is set once any live monk is seen. Nothing here clears it, so a cross keeps counting
     * vacancies after every later absence.
     */
    private boolean staffed;
    private long vacantTicks;

    public GoldenCrossBlockEntity(BlockPos pos, BlockState state) {
        super(MonasteryRegistry.GOLDEN_CROSS_BE.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, GoldenCrossBlockEntity cross) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        // Stagger checks across crosses so they don't all fire on the same game tick.
        if (((level.m_46467_() + pos.m_121878_()) % CHECK_INTERVAL) != 0) {
            return;
        }

        // The range is reread on every check, so config changes apply without a reload.
        double range = ModConfig.MONK_RANGE.get();
        // The box is the cross block grown by the range on every side, so it is a cube, not a
        // sphere. A range of 16 gives a 33-block cube. Only living monks pass the filter.
        List<MonkEntity> monks = level.m_6443_(MonkEntity.class,
                new AABB(pos).m_82400_(range), LivingEntity::m_6084_);

        if (!monks.isEmpty()) {
            // A monk is present: mark the cross as staffed and reset the vacancy timer.
            if (!cross.staffed || cross.vacantTicks != 0) {
                cross.staffed = true;
                cross.vacantTicks = 0;
                cross.m_6596_();
            }
            return;
        }

        // Nobody here. Only start counting once a monk has actually been seen — a cross that
        // never had a monk is just dormant, not vacant.
        if (!cross.staffed) {
            return;
        }
        // Minutes become ticks at 20 per second. For example, 5 minutes gives 6000 ticks, which is
        // 60 empty checks. Counting in 100-tick steps rounds the wait up: 0.1 minutes gives 120
        // ticks but triggers after 200.
        long respawnTicks = Math.round(ModConfig.MONK_RESPAWN_MINUTES.get() * 60.0 * 20.0);
        if (respawnTicks <= 0) {
            return; // 0 (or less) disables automatic respawns entirely
        }
        cross.vacantTicks += CHECK_INTERVAL;
        cross.m_6596_();

        if (cross.vacantTicks >= respawnTicks) {
            // The cross stays staffed, so if the newcomer wanders out of range or never appears,
            // another follows after a further full wait.
            cross.vacantTicks = 0; // wait again before the next successor, too
            spawnMonk(serverLevel, pos);
        }
    }

    private static void spawnMonk(ServerLevel level, BlockPos crossPos) {
        // If no entity can be created, nothing spawns this round, and the timer has already been
        // reset.
        MonkEntity monk = MonasteryRegistry.MONK.get().m_20615_(level);
        if (monk == null) {
            return;
        }

        BlockPos ground = findStandingSpot(level, crossPos);
        // The monk is centred on the block and given a random yaw from 0 to 360 degrees.
        monk.m_7678_(ground.m_123341_() + 0.5, ground.m_123342_(), ground.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360.0F, 0.0F);
        // This must come after positioning, because MonkEntity's override sets its home to its
        // current position.
        monk.m_6518_(level, level.m_6436_(ground), MobSpawnType.EVENT, null, null);
        // This runs after the finalize step, so the cross, not the spawn spot, becomes the monk's
        // home.
        monk.m_21446_(crossPos, MonkEntity.HOME_RADIUS);
        level.m_7967_(monk);

        // Arrival sound and a burst of particles.
        level.m_5594_(null, ground, SoundEvents.f_11699_,
                SoundSource.NEUTRAL, 0.8F, 1.2F);
        // Twelve particles are spread around one block above the ground spot.
        level.m_8767_(ParticleTypes.f_123810_,
                ground.m_123341_() + 0.5, ground.m_123342_() + 1.0, ground.m_123343_() + 0.5,
                12, 0.3, 0.6, 0.3, 0.02);
    }

    /**
     * Probe up to 16 random spots near (never right next to) the cross for somewhere a figure can
     * stand: a solid floor, two clear blocks of headroom and no fluid.
     */
    private static BlockPos findStandingSpot(ServerLevel level, BlockPos crossPos) {
        // The offsets range from -4 to 4 on x and z and from -1 to 1 on y.
        for (int attempt = 0; attempt < 16; attempt++) {
            BlockPos candidate = crossPos.m_7918_(
                    level.f_46441_.m_188503_(9) - 4,
                    level.f_46441_.m_188503_(3) - 1,
                    level.f_46441_.m_188503_(9) - 4);
            // The distance is squared, so a squared distance below 4 rejects spots closer than 2
            // blocks. An offset of (1,1,1), giving 3, is rejected; an offset of (2,0,0), giving 4,
            // is kept.
            if (candidate.m_123331_(crossPos) < 4.0) {
                continue; // too close to the cross
            }
            BlockPos below = candidate.m_7495_();
            BlockPos above = candidate.m_7494_();
            // A spot needs a floor sturdy on its top face, an empty collision shape in the spot
            // and the block above, and no fluid in the spot.
            if (level.m_8055_(below).m_60783_(level, below, Direction.UP)
                    && level.m_8055_(candidate).m_60812_(level, candidate).m_83281_()
                    && level.m_8055_(above).m_60812_(level, above).m_83281_()
                    && level.m_6425_(candidate).m_76178_()) {
                return candidate;
            }
        }
        // The monk then stands on top of the cross itself.
        return crossPos.m_7494_(); // no spot found — fall back to just above the cross
    }

    @Override
    protected void m_183515_(@NotNull CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_("Staffed", staffed);
        // A missing key reads back as false or 0, so older saves load as a dormant cross.
        tag.m_128356_("VacantTicks", vacantTicks);
    }

    @Override
    public void m_142466_(@NotNull CompoundTag tag) {
        super.m_142466_(tag);
        staffed = tag.m_128471_("Staffed");
        vacantTicks = tag.m_128454_("VacantTicks");
    }
}
