/*
 * Defines an Agatha-faction archer that fights at range with a bow or crossbow and swaps to a
 * stowed melee weapon when a target comes close and level with it. The weapon it is not using is
 * kept in hiddenWeapon; swapWeapons exchanges it with the main hand. Every main-hand change goes
 * through setItemSlot, which calls reassessWeaponGoal, so the tactical bow goal is registered only
 * while a projectile weapon is held, and the melee goal otherwise. tick measures distance and
 * height to the target each server tick, decides whether to stop moving or swap, and limits swaps
 * with a 20-tick cooldown. The stowed weapon is saved in its own NBT tag and restored on load.
 */
package velvetro.tkvm_enemies.entity;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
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
import net.minecraft.world.entity.monster.CrossbowAttackMob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.PatrollingMonster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.BlockPathTypes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import velvetro.tkvm_enemies.conscription.ConscriptGear;
import velvetro.tkvm_enemies.conscription.ConscriptionManager;
import velvetro.tkvm_enemies.entity.ai.FactionHurtByTargetGoal;
import velvetro.tkvm_enemies.entity.ai.FactionTargeting;
import velvetro.tkvm_enemies.entity.ai.FormationFollowEliteGoal;
import velvetro.tkvm_enemies.entity.ai.SquadTargetGoal;
import velvetro.tkvm_enemies.entity.ai.TacticalBowAttackGoal;
import velvetro.tkvm_enemies.entity.ai.TacticalMeleeAttackGoal;
import velvetro.tkvm_enemies.entity.ai.VerticalTargetGoal;
import velvetro.tkvm_enemies.init.ModItems;
import velvetro.tkvm_enemies.init.ModSounds;
import velvetro.tkvm_enemies.init.ModTags;

public class AgathaArcherEntity extends PatrollingMonster implements RangedAttackMob, CrossbowAttackMob {

    /**
     * Synced to clients so they can see when the archer is drawing a crossbow; swapWeapons clears
     * it so a stowed crossbow does not stay marked as charging.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_CHARGING_CROSSBOW =
            SynchedEntityData.defineId(AgathaArcherEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Holds the weapon that is not in the main hand: the dagger at spawn, and afterwards whatever
     * swapWeapons took out of the hand. It is never null after construction, though
     * addAdditionalSaveData still checks.
     */
    private ItemStack hiddenWeapon = ItemStack.EMPTY;
    /**
     * Built once and then added to or removed from the goal selector, so removeGoal can find the
     * same instance each time.
     */
    private final TacticalBowAttackGoal<AgathaArcherEntity> bowGoal;
    private final TacticalMeleeAttackGoal meleeGoal;

    /**
     * The melee and bow thresholds leave a gap, which gives hysteresis: a dagger drawn at 4 blocks
     * stays out at 7 blocks and is only put away past 9 blocks or at more than 3 blocks of height
     * difference.
     */
    private static final double MELEE_ENGAGE_RANGE_SQ = 5.0 * 5.0;
    private static final double BOW_RESUME_RANGE_SQ = 9.0 * 9.0;
    private static final double MELEE_ENGAGE_ELEVATION = 1.5;
    private static final double BOW_RESUME_ELEVATION = 3.0;
    private static final int SWAP_COOLDOWN_TICKS = 20;

    /**
     * Counts down one per server tick in tick; trySwapWeapons sets it to SWAP_COOLDOWN_TICKS and
     * refuses to swap while it is above zero.
     */
    private int weaponSwapCooldown = 0;

    public AgathaArcherEntity(EntityType<? extends PatrollingMonster> type, Level world) {
        super(type, world);
        setMaxUpStep(1.0f);
        xpReward = 10;

        this.bowGoal = new TacticalBowAttackGoal<>(this, 1.2, 64f);
        this.meleeGoal = new TacticalMeleeAttackGoal(this, 1.2);
        setPathfindingMalus(BlockPathTypes.WATER, 8f);
        setPathfindingMalus(BlockPathTypes.WATER_BORDER, 8f);
    }

    @Override
    protected void defineSynchedData() {
        super.defineSynchedData();
        this.entityData.define(DATA_IS_CHARGING_CROSSBOW, false);
    }

    @Override
    public boolean isAlliedTo(@NotNull Entity entity) {
        // Anything whose type is in the Agatha faction tag also counts as an ally, on top of the
        // normal team checks.
        if (super.isAlliedTo(entity)) return true;
        return entity.getType().is(ModTags.Entities.AGATHA_FACTION);
    }

    @Override
    protected void registerGoals() {
        // The same enemy predicate is shared by the follow goal and both targeting goals, so they
        // all agree on who is hostile.
        Predicate<LivingEntity> enemies = FactionTargeting.enemiesOf(
                this, ModTags.Entities.AGATHA_FACTION, ModTags.Entities.MASON_FACTION, "AgathaReputation");

        this.goalSelector.addGoal(1, new FloatGoal(this));
        this.goalSelector.addGoal(4, new FormationFollowEliteGoal(
                this, 1.1, ModTags.Entities.AGATHA_FACTION, enemies, 2));
        this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));

        this.targetSelector.addGoal(1, new FactionHurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new SquadTargetGoal(
                this, ModTags.Entities.AGATHA_FACTION, enemies, 24.0));
        this.targetSelector.addGoal(3, new VerticalTargetGoal<>(this, LivingEntity.class, true, enemies));
    }

    /**
     * Runs only on the server. It removes both weapon goals first, so calling it repeatedly never
     * registers a goal twice, and it adds the bow goal back at priority 3 if the main hand holds
     * a ProjectileWeaponItem, the melee goal otherwise.
     */
    public void reassessWeaponGoal() {
        if (this.level() == null || this.level().isClientSide) return;
        this.goalSelector.removeGoal(this.bowGoal);
        this.goalSelector.removeGoal(this.meleeGoal);
        if (this.getMainHandItem().getItem() instanceof ProjectileWeaponItem) {
            this.goalSelector.addGoal(3, this.bowGoal);
        } else {
            this.goalSelector.addGoal(3, this.meleeGoal);
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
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
        // Picks a bow or a crossbow with equal odds and stows the dagger. Drop chance 0 means
        // neither the helm nor the ranged weapon drops on death.
        setItemSlot(EquipmentSlot.MAINHAND,
                new ItemStack(random.nextBoolean() ? Items.BOW : Items.CROSSBOW));
        setItemSlot(EquipmentSlot.HEAD,
                new ItemStack(ModItems.AGATHA_ARCHER_HELM.get()));
        hiddenWeapon = new ItemStack(ModItems.DAGGER.get());
        setDropChance(EquipmentSlot.HEAD, 0.0f);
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
        // Equips the archer after the base spawn setup, then brings the bow goal into line with
        // the weapon it was given.
        populateDefaultEquipmentSlots(world.getRandom(), difficulty);
        reassessWeaponGoal();
        return data;
    }

    @Override
    public void setItemSlot(@NotNull EquipmentSlot slot, @NotNull ItemStack stack) {
        super.setItemSlot(slot, stack);
        // Keeps the attack goal in step with any equipment change made on the server, including
        // swaps and changes from outside this class.
        if (!this.level().isClientSide) {
            reassessWeaponGoal();
        }
    }

    @Override
    public boolean canFireProjectileWeapon(@NotNull ProjectileWeaponItem weapon) {
        // Only the vanilla bow and crossbow count; any other ProjectileWeaponItem is rejected.
        return weapon == Items.BOW || weapon == Items.CROSSBOW;
    }

    @Override
    public void setChargingCrossbow(boolean charging) {
        this.entityData.set(DATA_IS_CHARGING_CROSSBOW, charging);
    }

    public boolean isChargingCrossbow() {
        return this.entityData.get(DATA_IS_CHARGING_CROSSBOW);
    }

    @Override
    public void shootCrossbowProjectile(@NotNull LivingEntity target,
                                        @NotNull ItemStack crossbow,
                                        @NotNull Projectile projectile,
                                        float angle) {
        // Uses the interface's shared crossbow shot with a fixed velocity of 1.6.
        shootCrossbowProjectile(this, target, projectile, angle, 1.6f);
    }

    @Override
    public void onCrossbowAttackPerformed() {
        // Clears the idle timer after a crossbow shot.
        this.noActionTime = 0;
    }

    @Override
    public void tick() {
        super.tick();

        if (this.level().isClientSide() || !this.isAlive()) return;

        // Ticks down even when there is no target, so the cooldown still runs out while the archer
        // is idle.
        if (weaponSwapCooldown > 0) weaponSwapCooldown--;

        // Conscripts always fall back to their ranged weapon when one is stowed
        boolean conscript = ConscriptionManager.isConscript(this);
        // A conscript with a projectile weapon stowed switches back to it. The distance-based
        // swaps below skip conscripts, so after this switch a conscript does not swap again.
        if (conscript
                && !(this.getMainHandItem().getItem() instanceof ProjectileWeaponItem)
                && hiddenWeapon.getItem() instanceof ProjectileWeaponItem) {
            trySwapWeapons();
        }

        LivingEntity target = getTarget();
        if (target == null || !target.isAlive()) return;

        double dX = target.getX() - this.getX();
        double dZ = target.getZ() - this.getZ();
        double dY = target.getY() - this.getY();
        double horizontalDistanceSq = dX * dX + dZ * dZ;
        double elevationDelta = Math.abs(dY);

        boolean holdingBow = getMainHandItem().getItem() instanceof ProjectileWeaponItem;
        // dY is negative when the target is lower. For example, the archer standing 4 blocks above
        // its target gives dY = -4, which is past the 3-block threshold, so it counts as high
        // ground.
        boolean hasHighGround = dY < -BOW_RESUME_ELEVATION;
        boolean hasLowGround = dY > BOW_RESUME_ELEVATION;

        if (holdingBow) {
            // Hold position while shooting from an elevation advantage or at a nearby target above
            if (hasHighGround) {
                this.getNavigation().stop();
            } else if (hasLowGround && horizontalDistanceSq < 400.0) {
                this.getNavigation().stop();
            }
            // Draws the melee weapon when the target is within 5 blocks horizontally and no more
            // than 1.5 blocks higher or lower.
            if (!conscript
                    && horizontalDistanceSq < MELEE_ENGAGE_RANGE_SQ
                    && elevationDelta <= MELEE_ENGAGE_ELEVATION) {
                trySwapWeapons();
            }
        } else {
            // Puts the bow back when the target is more than 9 blocks away or more than 3 blocks
            // higher or lower. Between those limits the melee weapon stays out.
            if (!conscript
                    && (horizontalDistanceSq > BOW_RESUME_RANGE_SQ
                    || elevationDelta > BOW_RESUME_ELEVATION)) {
                trySwapWeapons();
            }
        }
    }

    private void trySwapWeapons() {
        if (weaponSwapCooldown > 0) return;
        // Returns without swapping if ConscriptGear.isGiven reports the main hand for this entity.
        // The cooldown is set before swapping, so a blocked attempt does not start it.
        if (ConscriptGear.isGiven(this, EquipmentSlot.MAINHAND)) return;
        weaponSwapCooldown = SWAP_COOLDOWN_TICKS;
        swapWeapons();
    }

    private void swapWeapons() {
        // Copies the current main-hand item before replacing it, so the stowed stack is
        // independent of the one that leaves the hand. Stopping item use and clearing the charge
        // flag ends any draw in progress, and setItemInHand goes through setItemSlot, which
        // re-evaluates the bow goal.
        ItemStack currentMain = this.getMainHandItem().copy();
        this.stopUsingItem();
        this.setChargingCrossbow(false);
        this.setItemInHand(InteractionHand.MAIN_HAND, hiddenWeapon.copy());
        hiddenWeapon = currentMain;
        this.playSound(SoundEvents.ARMOR_EQUIP_GENERIC, 1.0f, 1.0f);
    }

    @Override
    public void performRangedAttack(@NotNull LivingEntity target, float pullProgress) {
        // The inflated box also catches this archer, so size minus one is the number of other
        // archers within about 6 blocks.
        List<AgathaArcherEntity> nearbyAllies = this.level().<AgathaArcherEntity>getEntitiesOfClass(
                AgathaArcherEntity.class,
                this.getBoundingBox().inflate(6.0)
        );
        // The more archers are bunched up, the more likely this one holds its shot
        if (nearbyAllies.size() - 1 > 0) {
            // The chance to hold the shot is 10% per other archer, capped at 50%. Three neighbours
            // give a 30% skip chance, and six or more give 50%.
            if (random.nextFloat() < Math.min((nearbyAllies.size() - 1) * 0.1f, 0.5f)) return;
        }

        Arrow arrow = new Arrow(this.level(), this);

        // Aims at a point 1.1 below the target's eye height, measured up from its feet.
        double targetY = target.getY() + target.getEyeHeight() - 1.1;
        double dX = target.getX() - this.getX();
        double dZ = target.getZ() - this.getZ();
        double horizontalDistance = Math.sqrt(dX * dX + dZ * dZ);

        // The vertical aim is raised by 0.1 per block of horizontal distance to allow for drop; at
        // 10 blocks that adds 1. Speed is 3. Inaccuracy grows by 0.3 per block up to a cap of 2,
        // so it is 1.5 at 5 blocks and 2 from about 6.7 blocks on. A plain Arrow is fired even
        // when a crossbow is held.
        arrow.shoot(
                dX,
                targetY - arrow.getY() + horizontalDistance * 0.1f,
                dZ,
                3f,
                (float) Math.min(horizontalDistance * 0.3f, 2.0)
        );

        boolean crossbow = getMainHandItem().is(Items.CROSSBOW);
        // The pitch is 1 divided by a value between 0.8 and 1.2, so it ranges from about 0.83 to
        // 1.25.
        playSound(
                crossbow ? SoundEvents.CROSSBOW_SHOOT : SoundEvents.SKELETON_SHOOT,
                1.0f,
                1.0f / (random.nextFloat() * 0.4f + 0.8f)
        );
        this.level().addFreshEntity(arrow);
    }

    @Override
    public void addAdditionalSaveData(@NotNull CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        // The tag is written only for a non-empty stack. When the tag is absent on load,
        // hiddenWeapon keeps its current value.
        if (hiddenWeapon != null && !hiddenWeapon.isEmpty()) {
            compound.put("HiddenWeapon", hiddenWeapon.save(new CompoundTag()));
        }
    }

    @Override
    public void readAdditionalSaveData(@NotNull CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        // Tag type 10 is an NBT compound, so a HiddenWeapon entry of any other type is ignored.
        if (compound.contains("HiddenWeapon", Tag.TAG_COMPOUND)) {
            hiddenWeapon = ItemStack.of(compound.getCompound("HiddenWeapon"));
        }
        // Runs after super has loaded the equipment, so the bow goal matches the main-hand item
        // that was just restored.
        reassessWeaponGoal();
    }

    @Override
    public @NotNull SoundEvent getHurtSound(@NotNull DamageSource source) {
        return ModSounds.AGATHA_ARCHER_PAIN.get();
    }

    @Override
    public @NotNull SoundEvent getDeathSound() {
        return ModSounds.AGATHA_ARCHER_DEATH.get();
    }
}
