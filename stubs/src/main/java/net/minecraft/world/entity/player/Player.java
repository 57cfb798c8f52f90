/*
 * Stand-in for Minecraft's net.minecraft.world.entity.player.Player, not the real class: only what the mod calls, with plain bodies.
 * Chat sent to the player is recorded in the public list messages.
 */
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public abstract class Player extends LivingEntity {
    /** Every chat line and action-bar message sent to this player, in order. */
    public final List<Component> messages = new ArrayList<>();
    /** Messages shown above the hotbar. */
    public final List<Component> actionBar = new ArrayList<>();
    /** The open menu; null when none is open (the player's own inventory menu is not modelled). */
    public AbstractContainerMenu f_36096_;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final GameProfile gameProfile;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
        // Minecraft places the player one block above pos.
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0f);
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(gameProfile.getName());
    }

    public boolean m_7500_() {
        return abilities.f_35937_;
    }

    public boolean isCreative() {
        return m_7500_();
    }

    // ---- messages ----

    public void m_213846_(Component message) {
        messages.add(message);
    }

    public void sendSystemMessage(Component message) {
        m_213846_(message);
    }

    public void m_5661_(Component message, boolean actionBar) {
        (actionBar ? this.actionBar : messages).add(message);
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        m_5661_(message, actionBar);
    }

    // ---- items ----

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    /**
     * This adds the item to the level and ignores traceItem; Minecraft also sets a 40-tick pickup
     * delay and throw motion, and records the thrower when traceItem is set.
     */
    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        m_9236_().m_7967_(item);
        return item;
    }

    public void m_6915_() {
        if (f_36096_ != null) f_36096_.m_6877_(this);
        f_36096_ = null;
    }

    // ---- interaction and damage ----

    public InteractionResult m_36157_(Entity entity, InteractionHand hand) {
        // Minecraft also lets the held item act on a living entity when interact does not consume
        // the action.
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(this, hand, entity);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        return entity.m_6096_(this, hand);
    }

    /** attack: a melee hit on the entity with the main-hand item (no sweep, crit or knockback). */
    public void m_5706_(Entity target) {
        if (target.m_6469_(m_269291_().m_269075_(this), (float) m_21133_(Attributes.f_22281_))) m_21335_(target);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Mob damage is not scaled by difficulty here; Minecraft makes it zero on Peaceful,
        // min(amount, amount/2+1) on Easy and 1.5 times on Hard.
        if (abilities.f_35934_ || m_5833_()) return false;
        return super.hurt(source, amount);
    }

    @Override
    public SoundSource m_5720_() {
        return SoundSource.PLAYERS;
    }

    @Override
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.tick();
        if (!m_9236_().m_5776_() && f_36096_ != null && !f_36096_.m_6875_(this)) m_6915_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }
}
