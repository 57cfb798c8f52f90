/*
 * Defines a faction archer mob that fights at range with one of two projectile weapons and
 * switches to a stowed dagger when a target gets close. Spawning sets the gear, and every
 * main-hand change runs reassessWeaponGoal, which keeps the shared bowGoal registered only while a
 * ProjectileWeaponItem is held, and meleeGoal otherwise. Each server-side tick decides whether to
 * swap the held and stowed weapons, using distance and height thresholds with a gap between them
 * plus a 20-tick cooldown. Conscripts follow stricter rules: they go back to a stowed ranged
 * weapon and never switch to melee. The stowed weapon is saved and restored under the HiddenWeapon
 * key.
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

public class MasonArcherEntity extends PatrollingMonster implements RangedAttackMob, CrossbowAttackMob {
    /**
     * Synced flag written by m_6136_ and read by isChargingCrossbow. It is registered with a false
     * default in m_8097_, and that must happen before either accessor is used.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_CHARGING_CROSSBOW =
            SynchedEntityData.m_135353_(MasonArcherEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Holds whichever weapon is not in the main hand. swapWeapons exchanges it with the held item,
     * so one of the pair is held and the other is stowed here.
     */
    private ItemStack hiddenWeapon = ItemStack.f_41583_;
    /**
     * Created once and reused, so reassessWeaponGoal can remove and re-add the same instance
     * without registering duplicates.
     */
    private final TacticalBowAttackGoal<MasonArcherEntity> bowGoal;
    private final TacticalMeleeAttackGoal meleeGoal;

    /**
     * These are squared horizontal distances: 25 is 5 blocks and 81 is 9 blocks. Melee starts
     * inside 5 blocks, but the bow only comes back past 9. The elevation limits (1.5 vs 3.0) leave
     * a similar gap, so a target near one boundary does not flip the weapon every tick.
     */
    private static final double MELEE_ENGAGE_RANGE_SQ = 25.0;
    private static final double BOW_RESUME_RANGE_SQ = 81.0;
    private static final double MELEE_ENGAGE_ELEVATION = 1.5;
    private static final double BOW_RESUME_ELEVATION = 3.0;
    /**
     * trySwapWeapons waits this many ticks after a swap, which is one second at the standard 20
     * ticks per second.
     */
    private static final int SWAP_COOLDOWN_TICKS = 20;

    private int weaponSwapCooldown = 0;

    public MasonArcherEntity(EntityType<? extends PatrollingMonster> type, Level world) {
        super(type, world);
        this.m_274367_(1.0f);
        // Set to 10; the knight uses 50.
        this.f_21364_ = 10;
        this.bowGoal = new TacticalBowAttackGoal<>(this, 1.2, 64.0f);
        this.meleeGoal = new TacticalMeleeAttackGoal(this, 1.2);
        this.m_21441_(BlockPathTypes.WATER, 8.0f);
        this.m_21441_(BlockPathTypes.WATER_BORDER, 8.0f);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_IS_CHARGING_CROSSBOW, false);
    }

    @Override
    public boolean m_7307_(@NotNull Entity entity) {
        if (super.m_7307_(entity)) {
            return true;
        }
        // Any entity whose type carries the MASON_FACTION tag counts as an ally, in addition to
        // whatever the superclass accepts.
        return entity.m_6095_().m_204039_(ModTags.Entities.MASON_FACTION);
    }

    @Override
    protected void m_8099_() {
        // One predicate, built from the own and opposing faction tags plus the MasonReputation
        // key, is shared by the formation, squad and vertical goals so they agree on who is an
        // enemy.
        Predicate<LivingEntity> enemies = FactionTargeting.enemiesOf(
                this,
                ModTags.Entities.MASON_FACTION,
                ModTags.Entities.AGATHA_FACTION,
                "MasonReputation");

        // Lower numbers take precedence. reassessWeaponGoal inserts the bow or melee goal at 3,
        // between floating and formation-following.
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(4, new FormationFollowEliteGoal(this, 1.10, ModTags.Entities.MASON_FACTION, enemies, 2));
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));

        // Targeting goals live in their own selector: retaliation first, then squad targets within
        // 24.0, then vertical targeting.
        this.f_21346_.m_25352_(1, new FactionHurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new SquadTargetGoal(this, ModTags.Entities.MASON_FACTION, enemies, 24.0));
        this.f_21346_.m_25352_(3, new VerticalTargetGoal<>(this, LivingEntity.class, true, enemies));
    }

    public void reassessWeaponGoal() {
        // Returns early when there is no level or when its f_46443_ flag is set, so the goal list
        // is only edited while that flag is clear.
        if (this.m_9236_() == null || this.m_9236_().f_46443_) {
            return;
        }
        // Always removes both goals first, so repeated calls from equipment changes, spawning and
        // loading never leave two copies. The bow goal is re-added while the main hand holds a
        // ProjectileWeaponItem, the melee goal otherwise.
        this.f_21345_.m_25363_(this.bowGoal);
        this.f_21345_.m_25363_(this.meleeGoal);
        if (this.m_21205_().m_41720_() instanceof ProjectileWeaponItem) {
            this.f_21345_.m_25352_(3, this.bowGoal);
        } else {
            this.f_21345_.m_25352_(3, this.meleeGoal);
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        // The fourth value, 64.0, matches the 64.0f range given to bowGoal in the constructor.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 20.0)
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
        // A random boolean picks between the same two items that m_5886_ accepts. The dagger
        // starts stowed in hiddenWeapon rather than held.
        this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(random.m_188499_() ? Items.f_42411_ : Items.f_42717_));
        this.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.MASON_ARCHER_HELM.get()));
        this.hiddenWeapon = new ItemStack(ModItems.DAGGER.get());
        // Both equipped slots get 0f. The stowed dagger is not in a slot, so these calls do not
        // cover it.
        this.m_21409_(EquipmentSlot.HEAD, 0f);
        this.m_21409_(EquipmentSlot.MAINHAND, 0f);
    }

    @Nullable
    @Override
    public SpawnGroupData m_6518_(@NotNull ServerLevelAccessor world, @NotNull DifficultyInstance difficulty,
                                  @NotNull MobSpawnType reason, @Nullable SpawnGroupData spawnData, @Nullable CompoundTag dataTag) {
        SpawnGroupData data = super.m_6518_(world, difficulty, reason, spawnData, dataTag);
        // Gear is applied on every spawn after the superclass setup, and then the bow goal is
        // synced to the chosen main-hand item.
        m_213945_(world.m_213780_(), difficulty);
        this.reassessWeaponGoal();
        return data;
    }

    @Override
    public void m_8061_(@NotNull EquipmentSlot slot, @NotNull ItemStack stack) {
        super.m_8061_(slot, stack);
        // Every slot change on this side reruns the goal check, so putting a non-projectile item
        // in the main hand drops bowGoal.
        if (!this.m_9236_().f_46443_) {
            this.reassessWeaponGoal();
        }
    }

    @Override
    public boolean m_5886_(@NotNull ProjectileWeaponItem weapon) {
        // Only these two exact items are accepted, matching what m_213945_ can equip.
        return weapon == Items.f_42411_ || weapon == Items.f_42717_;
    }

    @Override
    public void m_6136_(boolean charging) {
        this.f_19804_.m_135381_(DATA_IS_CHARGING_CROSSBOW, charging);
    }

    public boolean isChargingCrossbow() {
        return this.f_19804_.m_135370_(DATA_IS_CHARGING_CROSSBOW);
    }

    @Override
    public void m_5811_(@NotNull LivingEntity target, @NotNull ItemStack crossbow, @NotNull Projectile projectile, float angle) {
        // Crossbow shots go to the inherited helper with a fixed power of 1.6F.
        m_32322_(this, target, projectile, angle, 1.6F);
    }

    @Override
    public void m_5847_() {
        this.f_20891_ = 0;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The superclass tick always runs first. The swap logic below runs only when m_5776_ is
        // false and the mob is alive.
        if (this.m_9236_().m_5776_() || !this.m_6084_()) {
            return;
        }
        // Counts down once per tick; trySwapWeapons refuses to act while it is above zero.
        if (this.weaponSwapCooldown > 0) {
            this.weaponSwapCooldown--;
        }

        boolean conscript = ConscriptionManager.isConscript(this);

        // Conscripts always go back to their ranged weapon when they have one stowed
        if (conscript && !(this.m_21205_().m_41720_() instanceof ProjectileWeaponItem)
                && this.hiddenWeapon.m_41720_() instanceof ProjectileWeaponItem) {
            this.trySwapWeapons();
        }

        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_()) {
            return;
        }

        // The horizontal distance is kept squared and compared against squared constants, so no
        // square root is needed. dY is signed and is positive when the target is higher.
        double dX = target.m_20185_() - this.m_20185_();
        double dZ = target.m_20189_() - this.m_20189_();
        double dY = target.m_20186_() - this.m_20186_();
        double horizontalDistanceSq = dX * dX + dZ * dZ;
        double elevationDelta = Math.abs(dY);

        boolean holdingBow = this.m_21205_().m_41720_() instanceof ProjectileWeaponItem;

        // Example: dY = -4 means the target is 4 below, so hasHighGround is true. dY = 4 means it
        // is above, and stopping then applies only within 20 horizontal blocks (400 squared).
        boolean hasHighGround = dY < -BOW_RESUME_ELEVATION;
        boolean hasLowGround = dY > BOW_RESUME_ELEVATION;
        if (holdingBow) {
            // Hold position while shooting from above, or from below at close range
            if (hasHighGround) {
                this.m_21573_().m_26573_();
            } else if (hasLowGround && horizontalDistanceSq < 400.0) {
                this.m_21573_().m_26573_();
            }
            // Example: dX = 3, dZ = 3, dY = 1 gives 18 < 25 and 1 <= 1.5, so a non-conscript
            // switches to the dagger. dX = 3, dZ = 4 gives exactly 25, which is not below the
            // limit, so the bow is kept.
            if (!conscript
                    && horizontalDistanceSq < MELEE_ENGAGE_RANGE_SQ
                    && elevationDelta <= MELEE_ENGAGE_ELEVATION) {
                this.trySwapWeapons();
            }
        } else {
            // Conscripts never return to the bow based on distance; their only way back is the
            // stowed-ranged check above.
            if (conscript) {
                return;
            }
            // Example: at 10 blocks horizontal (100 > 81), or with 3.5 blocks of height
            // difference, a melee holder switches back to its bow.
            if (horizontalDistanceSq > BOW_RESUME_RANGE_SQ
                    || elevationDelta > BOW_RESUME_ELEVATION) {
                this.trySwapWeapons();
            }
        }
    }

    private void trySwapWeapons() {
        // Both refusal checks come before the cooldown is set, so a refused attempt does not
        // restart the 20-tick wait.
        if (this.weaponSwapCooldown > 0) {
            return;
        }
        // Main-hand gear that ConscriptGear marks as given is never swapped out.
        if (ConscriptGear.isGiven(this, EquipmentSlot.MAINHAND)) {
            return;
        }
        this.weaponSwapCooldown = SWAP_COOLDOWN_TICKS;
        this.swapWeapons();
    }

    private void swapWeapons() {
        // The held item is copied before the hand is overwritten; otherwise the held weapon would
        // be lost instead of stowed.
        ItemStack currentMain = this.m_21205_().m_41777_();
        this.m_5810_();
        // Clears the synced charging flag, so a weapon swapped out mid-charge is not left showing
        // as charging.
        this.m_6136_(false);
        // Places a copy of the stowed weapon in the hand, then hiddenWeapon takes the copy of the
        // old held item, which completes the exchange.
        this.m_21008_(InteractionHand.MAIN_HAND, this.hiddenWeapon.m_41777_());
        this.hiddenWeapon = currentMain;
        this.m_5496_(SoundEvents.f_11675_, 1.0F, 1.0F);
    }

    @Override
    public void m_6504_(@NotNull LivingEntity target, float pullProgress) {
        // Each other archer nearby adds a 10% chance to hold fire, capped at 50%
        List<MasonArcherEntity> nearbyAllies = this.m_9236_()
                .m_45976_(MasonArcherEntity.class, this.m_20191_().m_82400_(6.0));
        // The area query includes this archer, hence size - 1. Example: 4 archers in range means 3
        // others and a 0.3 chance to skip the shot; 7 or more others hit the 0.5 cap.
        if (nearbyAllies.size() - 1 > 0
                && this.m_217043_().m_188501_() < Math.min((nearbyAllies.size() - 1) * 0.1f, 0.5f)) {
            return;
        }

        Arrow arrow = new Arrow(this.m_9236_(), this);
        // Aims at the target's Y raised by m_20192_ and lowered by 1.1.
        double targetY = target.m_20186_() + target.m_20192_() - 1.1;
        double dX = target.m_20185_() - this.m_20185_();
        double dZ = target.m_20189_() - this.m_20189_();
        double horizontalDistance = Math.sqrt(dX * dX + dZ * dZ);

        // The vertical component gains 0.1 per block of horizontal distance to arc the arrow.
        // Speed is 3.0, and spread is 0.3 per block capped at 2.0, so 5 blocks gives 1.5 and 10
        // blocks gives 2.0.
        arrow.m_6686_(dX, targetY - arrow.m_20186_() + horizontalDistance * 0.1f, dZ,
                3.0F, (float) Math.min(horizontalDistance * 0.3f, 2.0));

        // The sound depends on the held item. For a random r the pitch is 1/(0.4r + 0.8), giving
        // 1.25 at r = 0 and 1.0 at r = 0.5.
        boolean crossbow = this.m_21205_().m_150930_(Items.f_42717_);
        this.m_5496_(
                crossbow ? SoundEvents.f_11847_ : SoundEvents.f_12382_,
                1.0F,
                1.0F / (this.m_217043_().m_188501_() * 0.4F + 0.8F)
        );
        this.m_9236_().m_7967_(arrow);
    }

    @Override
    public void m_7380_(@NotNull CompoundTag compound) {
        super.m_7380_(compound);
        // Nothing is written when hiddenWeapon is null or m_41619_ reports true, so the key may be
        // absent on load.
        if (this.hiddenWeapon != null && !this.hiddenWeapon.m_41619_()) {
            compound.m_128365_("HiddenWeapon", this.hiddenWeapon.m_41739_(new CompoundTag()));
        }
    }

    @Override
    public void m_7378_(@NotNull CompoundTag compound) {
        super.m_7378_(compound);
        // Type 10 is the NBT compound tag. When the key is missing, the current hiddenWeapon is
        // kept.
        if (compound.m_128425_("HiddenWeapon", Tag.TAG_COMPOUND)) {
            this.hiddenWeapon = ItemStack.m_41712_(compound.m_128469_("HiddenWeapon"));
        }
        // Runs even without the key, so the bow goal always matches the loaded main-hand item.
        this.reassessWeaponGoal();
    }

    @NotNull
    @Override
    public SoundEvent m_7975_(@NotNull DamageSource source) {
        return ModSounds.MASON_ARCHER_PAIN.get();
    }

    @NotNull
    @Override
    public SoundEvent m_5592_() {
        return ModSounds.MASON_ARCHER_DEATH.get();
    }
}
