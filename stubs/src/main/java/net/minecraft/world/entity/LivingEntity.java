/*
 * Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    public float f_20883_;
    public float f_20885_;
    public int f_20891_;
    public int noActionTime;
    public boolean f_20911_;
    public int f_20913_;
    public int f_20919_;
    public int f_20916_;
    public int f_19802_;
    protected boolean f_20890_;
    public float f_20900_;
    public float f_20902_;
    private float lastHurt;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    protected ItemStack f_20935_ = ItemStack.f_41583_;
    protected int f_20936_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.m_22297_(type);
        if (supplier == null) throw new IllegalStateException("No attributes registered for " + type);
        for (Attribute attribute : supplier.attributes()) attributes.put(attribute, supplier.m_22250_(attribute));
        this.health = (float) attributes.get(Attributes.f_22276_).m_22135_();
    }

    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_()
                .m_22266_(Attributes.f_22276_)
                .m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_)
                .m_22266_(Attributes.f_22284_)
                .m_22266_(Attributes.f_22285_);
    }

    // ---- attributes and health ----

    /** getAttributeValue: the base value plus the amounts the equipped items add (vanilla's additive modifiers). */
    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        if (instance == null) throw new IllegalArgumentException("Missing attribute " + attribute.m_22087_());
        double bonus = 0;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            if (stack.m_41619_()) continue;
            Double amount = stack.m_41638_(slot).get(attribute);
            if (amount != null) bonus += amount;
            else if (attribute == Attributes.f_22284_ && stack.m_41720_() instanceof ArmorItem armor && armor.m_40402_() == slot) {
                bonus += armor.m_40404_();
            }
        }
        return attribute.m_6740_(instance.m_22135_() + bonus);
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0f, Math.min(health, m_21233_()));
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public void m_5634_(float amount) {
        // Vanilla heal under Forge also posts a heal event that can cancel or change the amount;
        // this stub posts none and only adds to health when health is above zero.
        if (m_21223_() > 0) m_21153_(m_21223_() + amount);
    }

    public boolean m_21224_() {
        return health <= 0f;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && health > 0f;
    }

    public int m_21230_() {
        return (int) Math.floor(m_21133_(Attributes.f_22284_));
    }

    @Override
    public void m_5616_(float yHeadRot) {
        f_20885_ = yHeadRot;
    }

    /**
     * Always false here, while vanilla reads the entity's elytra-gliding flag.
     */
    public boolean m_21255_() {
        return false;
    }

    public float m_6121_() {
        return 1.0f;
    }

    public float m_6100_() {
        return (f_19796_.m_188501_() - f_19796_.m_188501_()) * 0.2f + 1.0f;
    }

    // ---- effects ----

    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectInstance old = activeEffects.get(effect.m_19544_());
        if (old == null) {
            // Vanilla first checks whether the effect can apply and fires Forge's effect events;
            // this stub stores any new effect straight away and fires nothing.
            activeEffects.put(effect.m_19544_(), effect);
            return true;
        }
        return old.m_19558_(effect);
    }

    protected void m_21217_() {
        Iterator<MobEffectInstance> it = activeEffects.values().iterator();
        while (it.hasNext()) {
            if (!it.next().m_19552_(this)) it.remove();
        }
    }

    // ---- equipment and item use ----

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        setItemSlot(slot, stack);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        m_21008_(hand, stack);
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack getMainHandItem() {
        return m_21205_();
    }

    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    public boolean m_21093_(Predicate<ItemStack> test) {
        return test.test(m_21205_()) || test.test(m_21206_());
    }

    public void m_6674_(InteractionHand hand) {
        f_20911_ = true;
        f_20913_ = 0;
    }

    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_() || stack.m_41779_() <= 0) return;
        f_20935_ = stack;
        f_20936_ = stack.m_41779_();
    }

    public boolean m_6117_() {
        return !f_20935_.m_41619_();
    }

    public int m_21252_() {
        return m_6117_() ? f_20935_.m_41779_() - f_20936_ : 0;
    }

    public void m_21253_() {
        if (!f_20935_.m_41619_()) f_20935_.m_41674_(m_9236_(), this, f_20936_);
        m_5810_();
    }

    public void m_5810_() {
        f_20935_ = ItemStack.f_41583_;
        f_20936_ = 0;
    }

    public void stopUsingItem() {
        m_5810_();
    }

    // ---- combat ----

    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    public LivingEntity getLastHurtByMob() {
        return m_21188_();
    }

    public int m_21213_() {
        return lastHurtByMobTimestamp;
    }

    public int getLastHurtByMobTimestamp() {
        return m_21213_();
    }

    public void m_6703_(LivingEntity entity) {
        lastHurtByMob = entity;
        lastHurtByMobTimestamp = tickCount;
    }

    public LivingEntity m_21214_() {
        return lastHurtMob;
    }

    public int m_21215_() {
        return lastHurtMobTimestamp;
    }

    public void m_21335_(Entity entity) {
        lastHurtMob = entity instanceof LivingEntity living ? living : null;
        lastHurtMobTimestamp = tickCount;
    }

    public boolean m_142582_(Entity entity) {
        if (entity.m_9236_() != m_9236_() || m_20280_(entity) > 128.0 * 128.0) return false;
        Vec3 from = new Vec3(m_20185_(), m_20188_(), m_20189_());
        Vec3 to = new Vec3(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());
        HitResult hit = m_9236_().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        return hit.getType() == HitResult.Type.MISS;
    }

    public boolean m_6779_(LivingEntity target) {
        return target.m_6084_() && !target.m_5833_() && !(target instanceof Player player && player.m_150110_().f_35934_);
    }

    public boolean canAttack(LivingEntity target) {
        return m_6779_(target);
    }

    public boolean m_7327_(Entity target) {
        m_21335_(target);
        return false;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Vanilla also checks damage-type invulnerability, shield blocking and fire resistance,
        // and applies knockback; none of that happens in this stub.
        if (m_9236_() == null || m_9236_().m_5776_() || m_213877_() || m_21224_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        noActionTime = 0;
        f_20891_ = 0;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) return false;
            m_6475_(source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
        }
        f_20916_ = 10;
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living) m_6703_(living);
        if (m_21224_()) {
            m_6667_(source);
            SoundEvent death = m_5592_();
            if (death != null) m_5496_(death, m_6121_(), m_6100_());
        } else {
            SoundEvent hurt = m_7975_(source);
            if (hurt != null) m_5496_(hurt, m_6121_(), m_6100_());
        }
        return true;
    }

    protected void m_6475_(DamageSource source, float amount) {
        LivingHurtEvent hurtEvent = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurtEvent)) return;
        amount = hurtEvent.getAmount();
        if (amount <= 0) return;
        // Only the armor formula is applied: vanilla also lowers damage for the Resistance effect
        // and protection enchantments and drains absorption hearts, which this stub skips.
        float armor = m_21230_();
        float toughness = (float) m_21133_(Attributes.f_22285_);
        float reduction = Math.max(0f, Math.min(20f, Math.max(armor / 5f, armor - amount / (2f + toughness / 4f))));
        amount = amount * (1f - reduction / 25f);
        LivingDamageEvent damageEvent = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(damageEvent)) return;
        amount = damageEvent.getAmount();
        if (amount != 0) m_21153_(m_21223_() - amount);
    }

    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (m_213877_() || f_20890_) return;
        f_20890_ = true;
        Entity killer = source.m_7639_();
        if (killer instanceof LivingEntity living) living.m_21335_(this);
        // Vanilla works out looting and whether the hit was recent, and also drops the loot table
        // and experience; here only the custom drops run, with looting 0 and recentlyHit true.
        if (!m_9236_().m_5776_()) m_7472_(source, 0, true);
    }

    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
    }

    protected SoundEvent m_7975_(DamageSource source) {
        return getHurtSound(source);
    }

    protected SoundEvent getHurtSound(DamageSource source) {
        // Vanilla's base class gives a generic hurt sound; this stub gives null, so an unmodified
        // subclass stays silent.
        return null;
    }

    protected SoundEvent m_5592_() {
        return getDeathSound();
    }

    protected SoundEvent getDeathSound() {
        // Likewise null here instead of vanilla's generic death sound.
        return null;
    }

    // ---- ticking ----

    @Override
    public void tick() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.tick();
        // Vanilla finishes the item use once the count reaches zero; this stub keeps counting down
        // and never calls the finish step.
        if (m_6117_()) f_20936_--;
        if (f_20911_ && ++f_20913_ >= 6) {
            f_20911_ = false;
            f_20913_ = 0;
        }
        if (!m_21224_()) m_8107_();
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        if (f_19802_ > 0) f_19802_--;
        if (f_20916_ > 0) f_20916_--;
        if (m_21224_()) {
            if (++f_20919_ >= 20 && !m_213877_()) m_142687_(RemovalReason.KILLED);
        }
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || tickCount - lastHurtByMobTimestamp > 100)) {
            m_6703_(null);
        }
        m_21217_();
    }

    public void m_8107_() {
        noActionTime++;
        f_20891_++;
        // Vanilla's aiStep also moves the entity through travel and physics; this stub only counts
        // ticks and runs the server AI step.
        if (!m_9236_().m_5776_()) m_6140_();
    }

    protected void m_6140_() {
    }

    // ---- save and load ----

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // Vanilla also saves hurt time, absorption, attributes and active effects; this stub saves
        // only health and death time, so effects are lost on reload.
        tag.m_128350_("Health", health);
        tag.m_128405_("DeathTime", f_20919_);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.m_128425_("Health", 99)) m_21153_(tag.m_128457_("Health"));
        f_20919_ = tag.m_128451_("DeathTime");
    }
}
