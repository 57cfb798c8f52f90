/*
 * Defines a patrolling melee mob of the Agatha faction. It treats entities matching the Agatha
 * faction tag as allies and chooses enemies through one shared faction predicate. The constructor
 * sets per-instance numbers, createAttributes supplies base stats for registration, and m_8099_
 * wires the movement and targeting goals. On spawn, m_6518_ runs the inherited setup and then
 * m_213945_, which applies the fixed mace-and-helm loadout and ignores the random source and
 * difficulty.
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
import velvetro.tkvm_enemies.entity.ai.RetreatWhenWoundedGoal;
import velvetro.tkvm_enemies.entity.ai.SquadTargetGoal;
import velvetro.tkvm_enemies.entity.ai.TacticalMeleeAttackGoal;
import velvetro.tkvm_enemies.entity.ai.VerticalTargetGoal;
import velvetro.tkvm_enemies.init.ModItems;
import velvetro.tkvm_enemies.init.ModSounds;
import velvetro.tkvm_enemies.init.ModTags;

public class AgathaMAAEntity extends PatrollingMonster {

    /**
     * Assigns 25 to f_21364_, where the Vanguard assigns 50, and gives WATER and WATER_BORDER the
     * same 8.0F value through m_21441_ so both path types are weighted alike.
     */
    public AgathaMAAEntity(EntityType<? extends PatrollingMonster> type, Level world) {
        super(type, world);
        this.m_274367_(1.0F);
        this.f_21364_ = 25;
        this.m_21441_(BlockPathTypes.WATER, 8.0F);
        this.m_21441_(BlockPathTypes.WATER_BORDER, 8.0F);
    }

    /**
     * Widens the inherited check: anything super already accepts stays accepted, and any other
     * entity passes when its m_6095_() result matches the AGATHA_FACTION tag through m_204039_.
     */
    @Override
    public boolean m_7307_(@NotNull Entity entity) {
        if (super.m_7307_(entity)) return true;
        return entity.m_6095_().m_204039_(ModTags.Entities.AGATHA_FACTION);
    }

    @Override
    protected void m_8099_() {
        // One predicate, built from the own faction tag, the rival MASON_FACTION tag and the
        // "AgathaReputation" key, is shared by the formation, squad and vertical goals so all
        // three judge enemies the same way.
        Predicate<LivingEntity> enemies = FactionTargeting.enemiesOf(
                this,
                ModTags.Entities.AGATHA_FACTION,
                ModTags.Entities.MASON_FACTION,
                "AgathaReputation");

        // Lower numbers rank first within each registry, and priority 5 is left empty. The retreat
        // goal at 2 ranks above melee at 3 and takes 1.4D and 0.25f.
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new RetreatWhenWoundedGoal(
                this, 1.4D, 0.25f));
        this.f_21345_.m_25352_(3, new TacticalMeleeAttackGoal(this, 1.2D));
        this.f_21345_.m_25352_(4, new FormationFollowEliteGoal(
                this, 1.1D, ModTags.Entities.AGATHA_FACTION, enemies));
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));

        // Targeting runs in order: retaliation first, then squad sharing among Agatha-tagged mates
        // within 24.0D, then any LivingEntity that passes the enemy predicate.
        this.f_21346_.m_25352_(1, new FactionHurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new SquadTargetGoal(this, ModTags.Entities.AGATHA_FACTION, enemies, 24.0D));
        this.f_21346_.m_25352_(3, new VerticalTargetGoal<>(this, LivingEntity.class, true, enemies));
    }

    /**
     * Layers four base values on Monster.m_33035_(). Only the f_22276_ value differs between the
     * two Agatha mobs (45.0D here, 75.0D for the Vanguard); the other three are 0.3D, 3.0D and
     * 64.0D.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 45.0D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22281_, 3.0D)
                .m_22268_(Attributes.f_22277_, 64.0D);
    }

    /**
     * Returns false for every distance, so the argument is never read.
     */
    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    /**
     * Fixed loadout: MACE in MAINHAND and AGATHA_MAA_HELM on HEAD. Random and difficulty go
     * unused, so every call yields the same gear. Each filled slot then gets 0.0F through
     * m_21409_, so a slot added later needs the same call to match.
     */
    @Override
    protected void m_213945_(@NotNull RandomSource random,
                             @NotNull DifficultyInstance difficulty) {
        this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.MACE.get()));
        this.m_8061_(EquipmentSlot.HEAD,    new ItemStack(ModItems.AGATHA_MAA_HELM.get()));

        this.m_21409_(EquipmentSlot.HEAD,      0.0F);
        this.m_21409_(EquipmentSlot.MAINHAND,  0.0F);
    }

    /**
     * The inherited setup runs first and equipping comes after it, so this loadout is applied
     * last. The random source is taken from world.m_213780_(), and super's group data is returned
     * unchanged.
     */
    @Override
    @Nullable
    public SpawnGroupData m_6518_(@NotNull ServerLevelAccessor world,
                                  @NotNull DifficultyInstance difficulty,
                                  @NotNull MobSpawnType reason,
                                  @Nullable SpawnGroupData spawnData,
                                  @Nullable CompoundTag dataTag) {
        SpawnGroupData data = super.m_6518_(world, difficulty, reason, spawnData, dataTag);
        this.m_213945_(world.m_213780_(), difficulty);
        return data;
    }

    /**
     * Returns the same pain sound whatever the damage source; ds is not read.
     */
    @Override
    @NotNull
    public SoundEvent m_7975_(@NotNull DamageSource ds) {
        return ModSounds.AGATHA_MAA_PAIN.get();
    }

    /**
     * The death sound comes from its registered entry each time it is requested.
     */
    @Override
    @NotNull
    public SoundEvent m_5592_() {
        return ModSounds.AGATHA_MAA_DEATH.get();
    }
}
