/*
 * Defines a Mason-faction patrolling monster that carries a fixed sword and helm. The constructor
 * sets fixed values, m_8099_ builds one faction-enemy predicate and shares it across the goals it
 * registers, and createAttributes supplies the base stats. The MASON_FACTION tag decides kinship
 * both in m_7307_ and inside those goals. m_6518_ runs super first, then applies the loadout, and
 * returns super's data unchanged.
 */
package velvetro.tkvm_enemies.entity;

import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.PatrollingMonster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.BlockPathTypes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import velvetro.tkvm_enemies.entity.ai.FactionHurtByTargetGoal;
import velvetro.tkvm_enemies.entity.ai.FactionTargeting;
import velvetro.tkvm_enemies.entity.ai.FormationFollowEliteGoal;
import velvetro.tkvm_enemies.entity.ai.SquadTargetGoal;
import velvetro.tkvm_enemies.entity.ai.TacticalMeleeAttackGoal;
import velvetro.tkvm_enemies.entity.ai.VerticalTargetGoal;
import velvetro.tkvm_enemies.init.ModItems;
import velvetro.tkvm_enemies.init.ModSounds;
import velvetro.tkvm_enemies.init.ModTags;

public class MasonMAAEntity extends PatrollingMonster {
    public MasonMAAEntity(EntityType<? extends PatrollingMonster> type, Level world) {
        super(type, world);
        this.m_274367_(1.0F);
        // Set to 25 here, half of the vanguard's 50; the other constructor values match that
        // class.
        this.f_21364_ = 25;
        this.m_21441_(BlockPathTypes.WATER, 8.0F);
        this.m_21441_(BlockPathTypes.WATER_BORDER, 8.0F);
    }

    @Override
    public boolean m_7307_(@NotNull Entity entity) {
        // Super's answer is kept, so the tag check only adds to it: any entity whose type carries
        // MASON_FACTION also answers true, other Mason classes included.
        if (super.m_7307_(entity)) return true;
        return entity.m_6095_().m_204039_(ModTags.Entities.MASON_FACTION);
    }

    @Override
    protected void m_8099_() {
        // Built once per call and passed to three goals, so formation following, squad targeting
        // and vertical targeting all judge enemies by the same MASON_FACTION versus AGATHA_FACTION
        // rule under the "MasonReputation" key.
        Predicate<LivingEntity> enemies = FactionTargeting.enemiesOf(this, ModTags.Entities.MASON_FACTION,
                ModTags.Entities.AGATHA_FACTION, "MasonReputation");

        // The goal selector runs lower numbers first, so FloatGoal outranks melee, then the
        // formation goal, which outranks strolling and looking around.
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(3, new TacticalMeleeAttackGoal(this, 1.2D));
        this.f_21345_.m_25352_(4, new FormationFollowEliteGoal(this, 1.1D, ModTags.Entities.MASON_FACTION, enemies));
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));

        this.f_21346_.m_25352_(1, new FactionHurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new SquadTargetGoal(this, ModTags.Entities.MASON_FACTION, enemies, 24.0D));
        this.f_21346_.m_25352_(3, new VerticalTargetGoal<>(this, LivingEntity.class, true, enemies));
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Only f_22276_ differs from the vanguard's builder (45 here, 75 there).
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 45.0D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22281_, 3.0D)
                .m_22268_(Attributes.f_22277_, 64.0D);
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    protected void m_213945_(@NotNull RandomSource random, @NotNull DifficultyInstance difficulty) {
        this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.NORSE_SWORD.get()));
        this.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.MASON_MAA_HELM.get()));

        // Only the two slots filled above get 0.0f through m_21409_.
        this.m_21409_(EquipmentSlot.HEAD, 0.0f);
        this.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
    }

    @Nullable
    @Override
    public SpawnGroupData m_6518_(@NotNull ServerLevelAccessor world, @NotNull DifficultyInstance difficulty, @NotNull MobSpawnType reason, @Nullable SpawnGroupData spawnData, @Nullable CompoundTag dataTag) {
        SpawnGroupData data = super.m_6518_(world, difficulty, reason, spawnData, dataTag);
        // Equipment is applied after super returns, so these two items are what the slots hold
        // when the call ends; world.m_213780_() supplies the random argument.
        this.m_213945_(world.m_213780_(), difficulty);
        return data;
    }

    @Override
    @NotNull
    public SoundEvent m_7975_(@NotNull DamageSource ds) {
        // Every DamageSource yields the same sound.
        return ModSounds.MASON_MAA_PAIN.get();
    }

    @Override
    @NotNull
    public SoundEvent m_5592_() {
        return ModSounds.MASON_MAA_DEATH.get();
    }
}
