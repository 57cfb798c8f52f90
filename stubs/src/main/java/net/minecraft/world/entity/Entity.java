/*
 * Stand-in for Minecraft's net.minecraft.world.entity.Entity, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) {
            this.destroy = destroy;
        }

        public boolean m_146965_() {
            return destroy;
        }
    }

    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    protected final RandomSource random = f_19796_;
    protected final SynchedEntityData f_19804_ = new SynchedEntityData(this);
    protected final SynchedEntityData entityData = f_19804_;
    public int f_19797_;
    public int tickCount;
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    /**
     * Entities start on the ground in this stub; in Minecraft the flag starts false and is set by
     * movement.
     */
    protected boolean onGround = true;
    public float fallDistance;
    private int remainingFireTicks;
    private float maxUpStep = 0.6f;
    private RemovalReason removalReason;
    private Component customName;
    private boolean customNameVisible;
    private boolean shiftKeyDown;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.m_8097_();
    }

    // ---- synched data, type, level, ids ----

    protected void m_8097_() {
        defineSynchedData();
    }

    protected void defineSynchedData() {
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public EntityType<?> getType() {
        return m_6095_();
    }

    public Level m_9236_() {
        return level;
    }

    public Level level() {
        return m_9236_();
    }

    /** Host hook: Level.addFreshEntity sets the entity's level through this. */
    public void m_284535_(Level level) {
        this.level = level;
    }

    public MinecraftServer m_20194_() {
        return level == null ? null : level.m_7654_();
    }

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public UUID getUUID() {
        return m_20148_();
    }

    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    public RandomSource m_217043_() {
        return f_19796_;
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /**
     * One DamageSources instance is shared by every entity in this stub; Minecraft gets it from
     * the entity's level.
     */
    public DamageSources m_269291_() {
        return DAMAGE_SOURCES;
    }

    // ---- ticking ----

    public void m_8119_() {
        tick();
    }

    public void tick() {
        m_6075_();
    }

    /**
     * This only counts ticks and burns down fire ticks; Minecraft's baseEntityTick also deals fire
     * damage and checks water, lava and portals.
     */
    public void m_6075_() {
        tickCount++;
        f_19797_ = tickCount;
        if (remainingFireTicks > 0) remainingFireTicks--;
    }

    // ---- position, rotation, motion ----

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public double getX() {
        return m_20185_();
    }

    public double getY() {
        return m_20186_();
    }

    public double getZ() {
        return m_20189_();
    }

    public double m_20227_(double scale) {
        return y + m_20206_() * scale;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return new BlockPos(m_146903_(), m_146904_(), m_146907_());
    }

    public int m_146903_() {
        return (int) Math.floor(x);
    }

    public int m_146904_() {
        return (int) Math.floor(y);
    }

    public int m_146907_() {
        return (int) Math.floor(z);
    }

    public double m_20188_() {
        return y + m_20192_();
    }

    public float m_20192_() {
        return m_20206_() * 0.85f;
    }

    public float getEyeHeight() {
        return m_20192_();
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, m_20188_(), z);
    }

    public Vec3 getLookAngle() {
        float pitch = xRot * ((float) Math.PI / 180f);
        float yaw = -yRot * ((float) Math.PI / 180f);
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        m_7678_(x, y, z, yRot, xRot);
    }

    public void m_20035_(BlockPos pos, float yRot, float xRot) {
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, xRot);
    }

    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
    }

    public float m_146908_() {
        return yRot;
    }

    /**
     * Any float is stored here, NaN included; Minecraft's setYRot and setXRot ignore non-finite
     * angles.
     */
    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    public void m_5616_(float yHeadRot) {
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public boolean m_20096_() {
        return onGround;
    }

    public void m_274367_(float step) {
        this.maxUpStep = step;
    }

    public void setMaxUpStep(float step) {
        m_274367_(step);
    }

    public void m_183634_() {
        fallDistance = 0;
    }

    public void m_20095_() {
        remainingFireTicks = 0;
    }

    public boolean m_6060_() {
        return remainingFireTicks > 0;
    }

    // ---- size and distances ----

    public float m_20205_() {
        return type.m_20678_();
    }

    public float m_20206_() {
        return type.m_20679_();
    }

    public AABB m_20191_() {
        double w = m_20205_() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w);
    }

    public AABB getBoundingBox() {
        return m_20191_();
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(double x, double y, double z) {
        return m_20275_(x, y, z);
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    public double m_20238_(Vec3 pos) {
        return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    // ---- names ----

    public Component m_7755_() {
        return customName != null ? customName : type.m_20676_();
    }

    public Component getName() {
        return m_7755_();
    }

    public Component m_5446_() {
        return m_7755_();
    }

    public void m_6593_(Component name) {
        this.customName = name;
    }

    public void m_20340_(boolean visible) {
        this.customNameVisible = visible;
    }

    // ---- state ----

    public boolean m_6084_() {
        return !m_213877_();
    }

    public boolean isAlive() {
        return m_6084_();
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    public RemovalReason m_146911_() {
        return removalReason;
    }

    /**
     * Only the first reason is recorded; unlike Minecraft, removal does not dismount riders or
     * notify the level's entity callback.
     */
    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    public void discard() {
        m_146870_();
    }

    public boolean m_7307_(Entity other) {
        return isAlliedTo(other);
    }

    /**
     * Always false in this stub; Minecraft compares scoreboard teams.
     */
    public boolean isAlliedTo(Entity other) {
        return false;
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean isSpectator() {
        return m_5833_();
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    /** setShiftKeyDown: the player sneaks (Play's `key sneak down`). */
    public void m_20260_(boolean down) {
        shiftKeyDown = down;
    }

    /**
     * Riding is not modelled: isPassenger and isVehicle are always false, and stopRiding and
     * ejectPassengers do nothing.
     */
    public boolean m_20159_() {
        return false;
    }

    public boolean m_20160_() {
        return false;
    }

    public void m_8127_() {
    }

    public void m_20153_() {
    }

    /** getLightLevelDependentMagicValue: the stand-in has no lighting, so always full daylight. */
    public float m_213856_() {
        return 1.0f;
    }

    public boolean m_20310_(int level) {
        return false;
    }

    // ---- damage and interaction ----

    public boolean m_6469_(DamageSource source, float amount) {
        return hurt(source, amount);
    }

    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    // ---- sound and drops ----

    public SoundSource m_5720_() {
        return SoundSource.NEUTRAL;
    }

    /**
     * The sound is played at the block position here; Minecraft plays it at the entity's exact
     * coordinates.
     */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        if (level != null && !m_20067_()) level.m_5594_(null, m_20183_(), sound, m_5720_(), volume, pitch);
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        m_5496_(sound, volume, pitch);
    }

    /**
     * Always false here; Minecraft reads the synched silent flag.
     */
    public boolean m_20067_() {
        return false;
    }

    public ItemEntity m_19983_(ItemStack stack) {
        // Unlike Minecraft, this drops items on the client side too and sets no pickup delay on
        // the new item.
        if (stack.m_41619_() || level == null) return null;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        level.m_7967_(item);
        return item;
    }

    // ---- save and load ----

    public boolean m_20223_(CompoundTag tag) {
        // Only killed and discarded entities are refused here; Minecraft also refuses passengers
        // and entities unloaded with a player or moved to another dimension.
        if (removalReason != null && removalReason.m_146965_()) return false;
        ResourceLocation key = EntityType.m_20613_(type);
        if (key == null) return false;
        tag.m_128359_("id", key.toString());
        m_20240_(tag);
        return true;
    }

    /**
     * Writes only part of Minecraft's data; fire ticks, air, tags and passengers, for example, are
     * not saved.
     */
    public CompoundTag m_20240_(CompoundTag tag) {
        ListTag pos = new ListTag();
        pos.add(DoubleTag.m_128500_(x));
        pos.add(DoubleTag.m_128500_(y));
        pos.add(DoubleTag.m_128500_(z));
        tag.m_128365_("Pos", pos);
        ListTag motion = new ListTag();
        motion.add(DoubleTag.m_128500_(deltaMovement.f_82479_));
        motion.add(DoubleTag.m_128500_(deltaMovement.f_82480_));
        motion.add(DoubleTag.m_128500_(deltaMovement.f_82481_));
        tag.m_128365_("Motion", motion);
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.m_128566_(yRot));
        rotation.add(FloatTag.m_128566_(xRot));
        tag.m_128365_("Rotation", rotation);
        tag.m_128350_("FallDistance", fallDistance);
        tag.m_128379_("OnGround", onGround);
        tag.m_128362_("UUID", uuid);
        if (customName != null) tag.m_128359_("CustomName", Component.Serializer.m_130703_(customName));
        if (customNameVisible) tag.m_128379_("CustomNameVisible", true);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6);
        if (pos.size() == 3) m_6034_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2));
        ListTag motion = tag.m_128437_("Motion", 6);
        // Motion is read as stored; Minecraft zeroes any component whose magnitude exceeds 10.
        if (motion.size() == 3) deltaMovement = new Vec3(motion.m_128772_(0), motion.m_128772_(1), motion.m_128772_(2));
        ListTag rotation = tag.m_128437_("Rotation", 5);
        if (rotation.size() == 2) {
            yRot = rotation.m_128775_(0);
            xRot = rotation.m_128775_(1);
        }
        fallDistance = tag.m_128457_("FallDistance");
        onGround = tag.m_128471_("OnGround");
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        if (tag.m_128425_("CustomName", 8)) customName = Component.Serializer.m_130701_(tag.m_128461_("CustomName"));
        customNameVisible = tag.m_128471_("CustomNameVisible");
        if (tag.m_128425_("ForgeData", 10)) persistentData = tag.m_128469_("ForgeData");
        m_7378_(tag);
    }

    public void m_7380_(CompoundTag tag) {
        addAdditionalSaveData(tag);
    }

    public void addAdditionalSaveData(CompoundTag tag) {
    }

    public void m_7378_(CompoundTag tag) {
        readAdditionalSaveData(tag);
    }

    public void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
