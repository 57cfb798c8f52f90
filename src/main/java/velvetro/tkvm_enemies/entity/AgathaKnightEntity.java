/*
 * Defines an Agatha-faction knight: a heavily armoured patrol monster that spawns with a randomly
 * chosen weapon from a fixed list and a full set of Agatha knight armour. It shares the archer's
 * faction logic. It treats the same faction tag as allies, builds a single enemy predicate for its
 * follow and targeting goals, and never despawns by distance. finalizeSpawn equips it after the
 * base spawn setup, and none of its gear can drop.
 */
package velvetro.tkvm_enemies.entity;

import java.util.List;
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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraftforge.registries.RegistryObject;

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

public class AgathaKnightEntity extends PatrollingMonster {

    /**
     * populateDefaultEquipmentSlots picks from this list with equal odds. With a single entry the
     * knight always gets the longsword.
     */
    private static final List<RegistryObject<Item>> WEAPONS = List.of(
            ModItems.LONGSWORD
    );

    public AgathaKnightEntity(EntityType<? extends PatrollingMonster> type, Level world) {
        super(type, world);
        setMaxUpStep(1.0f);
        // Worth five times the archer's experience, to match its 50 health against the archer's
        // 20.
        xpReward = 50;
        // A pathfinding malus of 8 on water and water edges makes routes through water costly, so
        // the knight tends to path around it.
        setPathfindingMalus(BlockPathTypes.WATER, 8f);
        setPathfindingMalus(BlockPathTypes.WATER_BORDER, 8f);
    }

    @Override
    public boolean isAlliedTo(@NotNull Entity entity) {
        if (super.isAlliedTo(entity)) return true;
        // Anything whose type is in the Agatha faction tag also counts as an ally, on top of the
        // normal team checks.
        return entity.getType().is(ModTags.Entities.AGATHA_FACTION);
    }

    @Override
    protected void registerGoals() {
        // The same enemy predicate is shared by the follow goal and both targeting goals. Unlike
        // the archer, the follow goal here is built without the extra trailing argument.
        Predicate<LivingEntity> enemies = FactionTargeting.enemiesOf(
                this, ModTags.Entities.AGATHA_FACTION, ModTags.Entities.MASON_FACTION, "AgathaReputation");

        this.goalSelector.addGoal(1, new FloatGoal(this));
        this.goalSelector.addGoal(3, new TacticalMeleeAttackGoal(this, 1.2));
        this.goalSelector.addGoal(4, new FormationFollowEliteGoal(
                this, 1.1, ModTags.Entities.AGATHA_FACTION, enemies));
        this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));

        // Revenge targeting has the highest target priority, then squad targeting within 24.0,
        // then the vertical target goal.
        this.targetSelector.addGoal(1, new FactionHurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new SquadTargetGoal(
                this, ModTags.Entities.AGATHA_FACTION, enemies, 24.0));
        this.targetSelector.addGoal(3, new VerticalTargetGoal<>(this, LivingEntity.class, true, enemies));
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 50.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.FOLLOW_RANGE, 64.0);
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        // Never despawns because of distance from players.
        return false;
    }

    @Override
    protected void populateDefaultEquipmentSlots(@NotNull RandomSource random,
                                                 @NotNull DifficultyInstance difficulty) {
        // Looks up the registry entry only when this runs, then builds a fresh stack for the main
        // hand.
        Item weapon = WEAPONS.get(random.nextInt(WEAPONS.size())).get();
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(weapon));

        setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModItems.AGATHA_KNIGHT_HELM.get()));
        setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.AGATHA_KNIGHT_CHESTPLATE.get()));
        setItemSlot(EquipmentSlot.LEGS, new ItemStack(ModItems.AGATHA_KNIGHT_LEGGINGS.get()));
        setItemSlot(EquipmentSlot.FEET, new ItemStack(ModItems.AGATHA_KNIGHT_BOOTS.get()));

        // Drop chance 0 on every equipped slot means the armour and the weapon never drop on
        // death.
        setDropChance(EquipmentSlot.HEAD, 0.0f);
        setDropChance(EquipmentSlot.CHEST, 0.0f);
        setDropChance(EquipmentSlot.LEGS, 0.0f);
        setDropChance(EquipmentSlot.FEET, 0.0f);
        setDropChance(EquipmentSlot.MAINHAND, 0.0f);
    }

    @Override
    @Nullable
    public SpawnGroupData finalizeSpawn(@NotNull ServerLevelAccessor world,
                                        @NotNull DifficultyInstance difficulty,
                                        @NotNull MobSpawnType reason,
                                        @Nullable SpawnGroupData spawnData,
                                        @Nullable CompoundTag dataTag) {
        SpawnGroupData data = super.finalizeSpawn(world, difficulty, reason, spawnData, dataTag);
        // Equips the knight after the base spawn setup and returns that setup's group data
        // unchanged.
        populateDefaultEquipmentSlots(world.getRandom(), difficulty);
        return data;
    }

    @Override
    public @NotNull SoundEvent getHurtSound(@NotNull DamageSource source) {
        // Pain and death sounds come from the knight's own registered sound entries.
        return ModSounds.AGATHA_KNIGHT_PAIN.get();
    }

    @Override
    public @NotNull SoundEvent getDeathSound() {
        return ModSounds.AGATHA_KNIGHT_DEATH.get();
    }
}
