/*
 * Defines a passive, never-despawning mob that keeps close to a home position and passes main-hand
 * interactions to RestitutionManager.hearConfession. Its home comes from three places: spawning
 * sets it to the spawn position, and the Golden Cross then replaces it with the cross. Loading
 * restores it from the saved "Home" tag. Every AI step re-homes the monk if it has no home or is
 * more than 48 blocks away. Its goals let it float, panic, walk back inside the radius, stroll and
 * look around.
 */
package velvetro.tkvm_enemies.monastery;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A passive monk stationed near a Golden Cross. It stays within {@link #HOME_RADIUS} of its home,
 * never despawns, and hears a player's confession when interacted with.
 */
public class MonkEntity extends PathfinderMob {
    /**
     * GoldenCrossBlockEntity also uses this radius when it ties a spawned monk to its cross.
     */
    public static final int HOME_RADIUS = 12;
    /**
     * This is compared as a squared distance, 48 × 48 = 2304.
     */
    private static final int FAR_HOME = 48; // re-assert home if pushed this far

    public MonkEntity(EntityType<? extends MonkEntity> type, Level level) {
        super(type, level);
        m_21530_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        // The monk gets 20 health and a movement speed of 0.3 on top of the base mob attributes.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22279_, 0.3D);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers run first. Staying afloat beats panic, and panic beats returning home, so
        // a hurt monk may flee past its radius before walking back.
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(1, new PanicGoal(this, 1.2D)); // flee if hurt instead of fighting back
        f_21345_.m_25352_(2, new MoveTowardsRestrictionGoal(this, 0.6D));
        f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.4D));
        f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
    }

    @Override
    protected @NotNull InteractionResult m_6071_(@NotNull Player player, @NotNull InteractionHand hand) {
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }
        if (!m_9236_().m_5776_() && player instanceof ServerPlayer serverPlayer) {
            // The monk turns its head toward the player, up to 30 degrees per step on each axis,
            // before the confession is heard.
            m_21563_().m_24960_(player, 30.0F, 30.0F);
            RestitutionManager.hearConfession(this, serverPlayer);
        }
        // Both sides report the click as handled, as the cross does.
        return InteractionResult.m_19078_(m_9236_().m_5776_());
    }

    @Override
    public @Nullable SpawnGroupData m_6518_(@NotNull ServerLevelAccessor level,
                                            @NotNull DifficultyInstance difficulty,
                                            @NotNull MobSpawnType reason,
                                            @Nullable SpawnGroupData spawnData,
                                            @Nullable CompoundTag dataTag) {
        // This home is temporary when the monk is spawned by a Golden Cross, which replaces it
        // right after this call returns.
        m_21446_(m_20183_(), HOME_RADIUS);
        return super.m_6518_(level, difficulty, reason, spawnData, dataTag);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Without a home, or if moved far from it, take the current position as the new home.
        if (!m_9236_().m_5776_() && (!m_21536_() || m_21534_().m_123331_(m_20183_()) > FAR_HOME * FAR_HOME)) {
            m_21446_(m_20183_(), HOME_RADIUS);
        }
    }

    @Override
    public void m_7380_(@NotNull CompoundTag tag) {
        super.m_7380_(tag);
        // A monk without a home writes no tag, and the next AI step gives it one.
        if (m_21536_()) {
            tag.m_128365_("Home", NbtUtils.m_129224_(m_21534_()));
        }
    }

    @Override
    public void m_7378_(@NotNull CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Home")) {
            BlockPos home = NbtUtils.m_129239_(tag.m_128469_("Home"));
            // Only the position is saved, so a loaded home always gets the current HOME_RADIUS.
            m_21446_(home, HOME_RADIUS);
        }
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        // Far from players the monk always stays, so replacement monks from the cross only appear
        // after real deaths or wandering away.
        return false; // never despawns when far from players
    }
}
