/*
 * Defines a melee faction mob with fixed armour and a MESSER. It shares the archer's faction rules
 * and goal layout but has no ranged goal and no weapon swapping. Formation-following and targeting
 * all use one enemy predicate. Spawning equips the full set after the superclass setup, and pain
 * and death sounds come from the knight's own entries.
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

public class MasonKnightEntity extends PatrollingMonster {
    public MasonKnightEntity(EntityType<? extends PatrollingMonster> type, Level world) {
        super(type, world);
        this.m_274367_(1.0f);
        // Set to 50, against 10 for the archer.
        this.f_21364_ = 50;
        // Water and water-border path types both get 8.0, the same as the archer.
        this.m_21441_(BlockPathTypes.WATER, 8.0f);
        this.m_21441_(BlockPathTypes.WATER_BORDER, 8.0f);
    }

    @Override
    public boolean m_7307_(@NotNull Entity entity) {
        if (super.m_7307_(entity)) {
            return true;
        }
        // Any entity whose type is in MASON_FACTION counts as allied, on top of what the
        // superclass accepts, so knights and archers treat each other alike.
        return entity.m_6095_().m_204039_(ModTags.Entities.MASON_FACTION);
    }

    @Override
    protected void m_8099_() {
        // Uses the same faction tags and MasonReputation key as the archer, so both agree on who
        // is an enemy.
        Predicate<LivingEntity> enemies = FactionTargeting.enemiesOf(
                this,
                ModTags.Entities.MASON_FACTION,
                ModTags.Entities.AGATHA_FACTION,
                "MasonReputation");

        this.f_21345_.m_25352_(1, new FloatGoal(this));
        // Formation-following here passes no trailing number, unlike the archer's extra 2. Where
        // the archer shoots at priority 3, this mob fights in melee.
        this.f_21345_.m_25352_(3, new TacticalMeleeAttackGoal(this, 1.2));
        this.f_21345_.m_25352_(4, new FormationFollowEliteGoal(this, 1.10, ModTags.Entities.MASON_FACTION, enemies));
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));

        // Targeting mirrors the archer: retaliation, then squad targets within 24.0, then vertical
        // targeting.
        this.f_21346_.m_25352_(1, new FactionHurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new SquadTargetGoal(this, ModTags.Entities.MASON_FACTION, enemies, 24.0));
        this.f_21346_.m_25352_(3, new VerticalTargetGoal<>(this, LivingEntity.class, true, enemies));
    }

    public static AttributeSupplier.Builder createAttributes() {
        // The first value, 50.0, is the only difference from the archer's 20.0; the rest match.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 50.0)
                .m_22268_(Attributes.f_22279_, 0.30)
                .m_22268_(Attributes.f_22281_, 3.0)
                .m_22268_(Attributes.f_22277_, 64.0);
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        // Answers false whatever the distance argument is.
        return false;
    }

    @Override
    protected void m_213945_(@NotNull RandomSource random, @NotNull DifficultyInstance difficulty) {
        // All five slots are set through m_8061_, which this class does not override, so no goal
        // updates follow.
        this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.MESSER.get()));
        this.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.MASON_KNIGHT_HELM.get()));
        this.m_8061_(EquipmentSlot.CHEST, new ItemStack(ModItems.MASON_KNIGHT_CHESTPLATE.get()));
        this.m_8061_(EquipmentSlot.LEGS, new ItemStack(ModItems.MASON_KNIGHT_LEGGINGS.get()));
        this.m_8061_(EquipmentSlot.FEET, new ItemStack(ModItems.MASON_KNIGHT_BOOTS.get()));
        // Every equipped slot is given 0f.
        this.m_21409_(EquipmentSlot.HEAD, 0f);
        this.m_21409_(EquipmentSlot.CHEST, 0f);
        this.m_21409_(EquipmentSlot.LEGS, 0f);
        this.m_21409_(EquipmentSlot.FEET, 0f);
        this.m_21409_(EquipmentSlot.MAINHAND, 0f);
    }

    @Nullable
    @Override
    public SpawnGroupData m_6518_(@NotNull ServerLevelAccessor world, @NotNull DifficultyInstance difficulty,
                                  @NotNull MobSpawnType reason, @Nullable SpawnGroupData spawnData, @Nullable CompoundTag dataTag) {
        SpawnGroupData data = super.m_6518_(world, difficulty, reason, spawnData, dataTag);
        // Gear is applied on every spawn, after the superclass setup and regardless of reason or
        // spawnData.
        m_213945_(world.m_213780_(), difficulty);
        return data;
    }

    @NotNull
    @Override
    public SoundEvent m_7975_(@NotNull DamageSource source) {
        return ModSounds.MASON_KNIGHT_PAIN.get();
    }

    @NotNull
    @Override
    public SoundEvent m_5592_() {
        return ModSounds.MASON_KNIGHT_DEATH.get();
    }
}
