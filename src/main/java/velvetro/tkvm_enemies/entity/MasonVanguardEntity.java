/*
 * Defines the armoured Mason unit: a patrolling monster with the same faction checks and goal set
 * as the man-at-arms, but with a higher f_21364_ and f_22276_ and a full armour set plus halberd.
 * The constructor fixes movement and reward values, m_8099_ shares one enemy predicate across its
 * goals, and m_6518_ applies the gear right after super has run. The MASON_FACTION tag is what
 * makes other Mason mobs count as kin, both in m_7307_ and in the goals.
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

public class MasonVanguardEntity extends PatrollingMonster {
    public MasonVanguardEntity(EntityType<? extends PatrollingMonster> type, Level world) {
        super(type, world);
        this.m_274367_(1.0F);
        // 50, double the man-at-arms value.
        this.f_21364_ = 50;
        this.m_21441_(BlockPathTypes.WATER, 8.0F);
        this.m_21441_(BlockPathTypes.WATER_BORDER, 8.0F);
    }

    @Override
    public boolean m_7307_(@NotNull Entity entity) {
        // Super's result stands; the tag only widens it, so every entity type tagged MASON_FACTION
        // answers true.
        if (super.m_7307_(entity)) return true;
        return entity.m_6095_().m_204039_(ModTags.Entities.MASON_FACTION);
    }

    @Override
    protected void m_8099_() {
        // A single predicate feeds the formation, squad and vertical goals, so changing the
        // faction tags or the "MasonReputation" key here changes all three together.
        Predicate<LivingEntity> enemies = FactionTargeting.enemiesOf(this, ModTags.Entities.MASON_FACTION,
                ModTags.Entities.AGATHA_FACTION, "MasonReputation");

        // Same priorities as the man-at-arms: floating first, then melee, then the formation goal,
        // then wandering and looking around.
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(3, new TacticalMeleeAttackGoal(this, 1.2D));
        this.f_21345_.m_25352_(4, new FormationFollowEliteGoal(this, 1.1D, ModTags.Entities.MASON_FACTION, enemies));
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));

        this.f_21346_.m_25352_(1, new FactionHurtByTargetGoal(this));
        // The squad goal gets a range of 24.0 and runs after retaliation at priority 1.
        this.f_21346_.m_25352_(2, new SquadTargetGoal(this, ModTags.Entities.MASON_FACTION, enemies, 24.0D));
        this.f_21346_.m_25352_(3, new VerticalTargetGoal<>(this, LivingEntity.class, true, enemies));
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Differs from the man-at-arms builder only in f_22276_, 75 instead of 45.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 75.0D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22281_, 3.0D)
                .m_22268_(Attributes.f_22277_, 64.0D);
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        // The distance argument is ignored; the answer is always false.
        return false;
    }

    @Override
    protected void m_213945_(@NotNull RandomSource random, @NotNull DifficultyInstance difficulty) {
        this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.HALBERD.get()));
        this.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.MASON_VANGUARD_HELM.get()));
        this.m_8061_(EquipmentSlot.CHEST, new ItemStack(ModItems.MASON_VANGUARD_CHESTPLATE.get()));
        this.m_8061_(EquipmentSlot.LEGS, new ItemStack(ModItems.MASON_VANGUARD_LEGGINGS.get()));
        this.m_8061_(EquipmentSlot.FEET, new ItemStack(ModItems.MASON_VANGUARD_BOOTS.get()));

        // All five filled slots get 0.0f through m_21409_, so a slot added above needs a matching
        // line here for it to be treated the same.
        this.m_21409_(EquipmentSlot.HEAD, 0.0f);
        this.m_21409_(EquipmentSlot.CHEST, 0.0f);
        this.m_21409_(EquipmentSlot.LEGS, 0.0f);
        this.m_21409_(EquipmentSlot.FEET, 0.0f);
        this.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
    }

    @Nullable
    @Override
    public SpawnGroupData m_6518_(@NotNull ServerLevelAccessor world, @NotNull DifficultyInstance difficulty, @NotNull MobSpawnType reason, @Nullable SpawnGroupData spawnData, @Nullable CompoundTag dataTag) {
        SpawnGroupData data = super.m_6518_(world, difficulty, reason, spawnData, dataTag);
        // Gear goes on after super, so these five items are what the slots hold when m_6518_
        // finishes.
        this.m_213945_(world.m_213780_(), difficulty);
        return data;
    }

    @Override
    @NotNull
    public SoundEvent m_7975_(@NotNull DamageSource ds) {
        // The same sound is returned whatever the DamageSource.
        return ModSounds.MASON_VANGUARD_PAIN.get();
    }

    @Override
    @NotNull
    public SoundEvent m_5592_() {
        return ModSounds.MASON_VANGUARD_DEATH.get();
    }
}
