/*
 * Stand-in for Minecraft's net.minecraft.world.entity.Mob, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector goalSelector = f_21345_;
    public final GoalSelector f_21346_ = new GoalSelector();
    public final GoalSelector targetSelector = f_21346_;
    public int f_21364_;
    public int xpReward;
    protected LookControl f_21365_;
    protected MoveControl f_21342_;
    protected PathNavigation f_21344_;
    private final Sensing sensing;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private final Map<BlockPathTypes, Float> pathfindingMalus = new HashMap<>();
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean aggressive;
    private BlockPos restrictCenter = new BlockPos(0, 0, 0);
    private float restrictRadius = -1f;
    private int ambientSoundTime;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21365_ = new LookControl(this);
        this.f_21342_ = new MoveControl(this);
        this.f_21344_ = m_6037_(level);
        this.sensing = new Sensing(this);
        for (EquipmentSlot slot : EquipmentSlot.values()) dropChances.put(slot, 0.085f);
        if (level != null && !level.m_5776_()) m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0).m_22266_(Attributes.f_22282_);
    }

    protected PathNavigation m_6037_(Level level) {
        return new PathNavigation(this, level);
    }

    protected void m_8099_() {
        registerGoals();
    }

    protected void registerGoals() {
    }

    // ---- controls ----

    public LookControl m_21563_() {
        return f_21365_;
    }

    public MoveControl m_21566_() {
        return f_21342_;
    }

    public PathNavigation m_21573_() {
        return f_21344_;
    }

    public PathNavigation getNavigation() {
        return m_21573_();
    }

    public Sensing m_21574_() {
        return sensing;
    }

    public int m_8132_() {
        return 40;
    }

    public int m_21529_() {
        return 10;
    }

    public void m_21564_(float zza) {
        this.f_20902_ = zza;
    }

    public void m_21570_(float xxa) {
        this.f_20900_ = xxa;
    }

    public void m_21441_(BlockPathTypes type, float malus) {
        pathfindingMalus.put(type, malus);
    }

    public void setPathfindingMalus(BlockPathTypes type, float malus) {
        m_21441_(type, malus);
    }

    // ---- target ----

    public LivingEntity m_5448_() {
        return target;
    }

    public LivingEntity getTarget() {
        return m_5448_();
    }

    public void m_6710_(LivingEntity target) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, target, LivingChangeTargetEvent.LivingTargetType.MOB_TARGET);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        this.target = event.getNewTarget();
    }

    public void setTarget(LivingEntity target) {
        m_6710_(target);
    }

    public void m_21561_(boolean aggressive) {
        this.aggressive = aggressive;
    }

    @Override
    public boolean m_7327_(Entity target) {
        float damage = (float) m_21133_(Attributes.f_22281_);
        // Vanilla adds enchantment damage, knockback and fire aspect to a melee hit; this stub
        // deals only the attack-damage attribute value.
        boolean hurt = target.m_6469_(m_269291_().m_269333_(this), damage);
        if (hurt) m_21335_(target);
        return hurt;
    }

    public boolean m_5886_(ProjectileWeaponItem weapon) {
        return canFireProjectileWeapon(weapon);
    }

    public boolean canFireProjectileWeapon(ProjectileWeaponItem weapon) {
        return false;
    }

    public boolean m_21523_() {
        // Always false here: this stub has no leash, while vanilla checks for a leash holder.
        return false;
    }

    // ---- home restriction and persistence ----

    public void m_21446_(BlockPos center, int radius) {
        this.restrictCenter = center;
        this.restrictRadius = radius;
    }

    public boolean m_21536_() {
        return restrictRadius != -1f;
    }

    public BlockPos m_21534_() {
        return restrictCenter;
    }

    public boolean m_21444_(BlockPos pos) {
        return restrictRadius == -1f || restrictCenter.m_123331_(pos) < (double) (restrictRadius * restrictRadius);
    }

    public boolean m_21533_() {
        return m_21444_(m_20183_());
    }

    public void m_21530_() {
        persistenceRequired = true;
    }

    public boolean m_6785_(double distanceToClosestPlayer) {
        return removeWhenFarAway(distanceToClosestPlayer);
    }

    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return true;
    }

    // ---- spawning and equipment ----

    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                  SpawnGroupData spawnData, CompoundTag dataTag) {
        return finalizeSpawn(level, difficulty, reason, spawnData, dataTag);
    }

    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                        SpawnGroupData spawnData, CompoundTag dataTag) {
        // Vanilla also randomises follow range and left-handedness here; this stub returns the
        // spawn data untouched.
        return spawnData;
    }

    public boolean checkSpawnObstruction(LevelAccessor level) {
        // Vanilla checks whether the level is unobstructed at the mob's box; this stub always
        // allows the spawn.
        return true;
    }

    protected void m_213945_(RandomSource random, DifficultyInstance difficulty) {
        populateDefaultEquipmentSlots(random, difficulty);
    }

    /**
     * Empty here, while vanilla gives random armor scaled by difficulty.
     */
    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {
    }

    public void m_21409_(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    public void setDropChance(EquipmentSlot slot, float chance) {
        m_21409_(slot, chance);
    }

    public float m_21519_(EquipmentSlot slot) {
        return dropChances.get(slot);
    }

    public static EquipmentSlot m_147233_(ItemStack stack) {
        // Vanilla also sends shields to the offhand and elytra and mob heads to their slots, and
        // asks Forge's item hook; this stub maps only armor items and puts everything else in the
        // main hand.
        return stack.m_41720_() instanceof ArmorItem armor ? armor.m_40402_() : EquipmentSlot.MAINHAND;
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            float chance = m_21519_(slot);
            // Vanilla also adds looting to the chance, needs a recent player hit unless the chance
            // exceeds 1, skips vanishing-cursed items and damages the dropped item; this stub does
            // none of that.
            if (!stack.m_41619_() && (chance > 1.0f || f_19796_.m_188501_() < chance)) {
                m_19983_(stack);
                m_8061_(slot, ItemStack.f_41583_);
            }
        }
    }

    // ---- interaction and sounds ----

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (!m_6084_()) return InteractionResult.PASS;
        // Vanilla first handles leashing and spawn eggs before mobInteract; this stub only checks
        // that the mob is alive.
        return m_6071_(player, hand);
    }

    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    protected SoundEvent m_7515_() {
        return null;
    }

    @Override
    public SoundSource m_5720_() {
        return SoundSource.HOSTILE;
    }

    // ---- ticking ----

    @Override
    public void m_6075_() {
        super.m_6075_();
        if (m_6084_() && f_19796_.m_188503_(1000) < ambientSoundTime++) {
            ambientSoundTime = -80;
            SoundEvent ambient = m_7515_();
            if (ambient != null) m_5496_(ambient, m_6121_(), m_6100_());
        }
    }

    @Override
    protected void m_6140_() {
        sensing.m_26789_();
        if ((tickCount + m_19879_()) % 2 != 0 && tickCount > 1) {
            f_21346_.m_186081_(false);
            f_21345_.m_186081_(false);
        } else {
            f_21346_.m_25373_();
            f_21345_.m_25373_();
        }
        f_21344_.m_7638_();
        f_21342_.m_8126_();
        f_21365_.m_8128_();
    }

    // ---- save and load ----

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        ListTag armor = new ListTag();
        ListTag armorChances = new ListTag();
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD}) {
            armor.add(saveStack(m_6844_(slot)));
            armorChances.add(FloatTag.m_128566_(m_21519_(slot)));
        }
        ListTag hands = new ListTag();
        ListTag handChances = new ListTag();
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND}) {
            hands.add(saveStack(m_6844_(slot)));
            handChances.add(FloatTag.m_128566_(m_21519_(slot)));
        }
        tag.m_128365_("ArmorItems", armor);
        tag.m_128365_("ArmorDropChances", armorChances);
        tag.m_128365_("HandItems", hands);
        tag.m_128365_("HandDropChances", handChances);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        EquipmentSlot[] armorSlots = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD};
        EquipmentSlot[] handSlots = {EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND};
        readSlots(tag, "ArmorItems", "ArmorDropChances", armorSlots);
        readSlots(tag, "HandItems", "HandDropChances", handSlots);
    }

    private static CompoundTag saveStack(ItemStack stack) {
        CompoundTag tag = new CompoundTag();
        if (!stack.m_41619_()) stack.m_41739_(tag);
        return tag;
    }

    private void readSlots(CompoundTag tag, String itemsKey, String chancesKey, EquipmentSlot[] slots) {
        if (tag.m_128425_(itemsKey, 9)) {
            ListTag items = tag.m_128437_(itemsKey, 10);
            for (int i = 0; i < slots.length && i < items.size(); i++) {
                m_8061_(slots[i], ItemStack.m_41712_(items.m_128728_(i)));
            }
        }
        if (tag.m_128425_(chancesKey, 9)) {
            ListTag chances = tag.m_128437_(chancesKey, 5);
            for (int i = 0; i < slots.length && i < chances.size(); i++) {
                dropChances.put(slots[i], chances.m_128775_(i));
            }
        }
    }
}
