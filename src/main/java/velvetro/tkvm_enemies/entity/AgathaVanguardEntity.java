/*
 * Defines the heavier Agatha-faction patroller. It shares the men-at-arms mob's ally rule, enemy
 * predicate and targeting, but has no retreat goal, a larger f_22276_ base value and a full
 * claymore-and-armour loadout. createAttributes supplies registration stats and the constructor
 * sets per-instance numbers. m_6518_ calls the inherited spawn logic before m_213945_, so the
 * five-slot loadout is applied last.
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

public class AgathaVanguardEntity extends PatrollingMonster {

    /**
     * Assigns 50 to f_21364_, twice the 25 used by the MAA, and weights WATER and WATER_BORDER
     * alike with 8.0F through m_21441_.
     */
    public AgathaVanguardEntity(EntityType<? extends PatrollingMonster> type, Level world) {
        super(type, world);
        this.m_274367_(1.0F);
        this.f_21364_ = 50;
        this.m_21441_(BlockPathTypes.WATER, 8.0F);
        this.m_21441_(BlockPathTypes.WATER_BORDER, 8.0F);
    }

    /**
     * Anything super accepts passes, and otherwise an entity passes when its m_6095_() result
     * matches the AGATHA_FACTION tag via m_204039_.
     */
    @Override
    public boolean m_7307_(@NotNull Entity entity) {
        if (super.m_7307_(entity)) return true;
        return entity.m_6095_().m_204039_(ModTags.Entities.AGATHA_FACTION);
    }

    /**
     * The single predicate, built from the Agatha and Mason tags and the "AgathaReputation" key,
     * feeds the formation, squad and vertical goals so they agree on enemies.
     */
    @Override
    protected void m_8099_() {
        Predicate<LivingEntity> enemies = FactionTargeting.enemiesOf(
                this,
                ModTags.Entities.AGATHA_FACTION,
                ModTags.Entities.MASON_FACTION,
                "AgathaReputation");

        // Priority 2 is empty because this mob has no RetreatWhenWoundedGoal, so nothing ranks
        // between floating at 1 and melee at 3. Priority 5 is empty as well.
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(3, new TacticalMeleeAttackGoal(this, 1.2D));
        this.f_21345_.m_25352_(4, new FormationFollowEliteGoal(
                this, 1.1D, ModTags.Entities.AGATHA_FACTION, enemies));
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));

        // Retaliation ranks first, then squad sharing among Agatha-tagged mates within 24.0D, then
        // any LivingEntity passing the shared predicate.
        this.f_21346_.m_25352_(1, new FactionHurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new SquadTargetGoal(this, ModTags.Entities.AGATHA_FACTION, enemies, 24.0D));
        this.f_21346_.m_25352_(3, new VerticalTargetGoal<>(this, LivingEntity.class, true, enemies));
    }

    /**
     * Same builder as the MAA except f_22276_ is 75.0D instead of 45.0D. The others stay at 0.3D,
     * 3.0D and 64.0D.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 75.0D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22281_, 3.0D)
                .m_22268_(Attributes.f_22277_, 64.0D);
    }

    /**
     * Always returns false, whatever distanceToClosestPlayer holds.
     */
    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    /**
     * Random and difficulty go unused, so each call gives the same five items: CLAYMORE in
     * MAINHAND and the four Vanguard armour pieces on HEAD, CHEST, LEGS and FEET.
     */
    @Override
    protected void m_213945_(@NotNull RandomSource random,
                             @NotNull DifficultyInstance difficulty) {
        this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.CLAYMORE.get()));
        this.m_8061_(EquipmentSlot.HEAD,    new ItemStack(ModItems.AGATHA_VANGUARD_HELM.get()));
        this.m_8061_(EquipmentSlot.CHEST,   new ItemStack(ModItems.AGATHA_VANGUARD_CHESTPLATE.get()));
        this.m_8061_(EquipmentSlot.LEGS,    new ItemStack(ModItems.AGATHA_VANGUARD_LEGGINGS.get()));
        this.m_8061_(EquipmentSlot.FEET,    new ItemStack(ModItems.AGATHA_VANGUARD_BOOTS.get()));

        // Exactly the five slots filled above get 0.0F through m_21409_, so a new slot should be
        // added to both lists.
        this.m_21409_(EquipmentSlot.HEAD,      0.0F);
        this.m_21409_(EquipmentSlot.CHEST,     0.0F);
        this.m_21409_(EquipmentSlot.LEGS,      0.0F);
        this.m_21409_(EquipmentSlot.FEET,      0.0F);
        this.m_21409_(EquipmentSlot.MAINHAND,  0.0F);
    }

    /**
     * Runs inherited setup first, then equips with world.m_213780_() as the random source, so this
     * loadout comes last. Super's group data is passed back unchanged.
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
     * Returns one pain sound for every damage source; ds is not read.
     */
    @Override
    @NotNull
    public SoundEvent m_7975_(@NotNull DamageSource ds) {
        return ModSounds.AGATHA_VANGUARD_PAIN.get();
    }

    /**
     * Returns the Vanguard death sound from its registered entry.
     */
    @Override
    @NotNull
    public SoundEvent m_5592_() {
        return ModSounds.AGATHA_VANGUARD_DEATH.get();
    }
}
