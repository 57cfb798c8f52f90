/*
 * Stand-in for Minecraft's net.minecraft.sounds.SoundEvents, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    /** ARMOR_EQUIP_GENERIC */
    public static final SoundEvent f_11675_ = register("item.armor.equip_generic");
    public static final SoundEvent ARMOR_EQUIP_GENERIC = f_11675_;
    /** ARMOR_EQUIP_IRON */
    public static final SoundEvent f_11677_ = register("item.armor.equip_iron");
    /** ARMOR_EQUIP_LEATHER */
    public static final SoundEvent f_11678_ = register("item.armor.equip_leather");
    /** BELL_BLOCK */
    public static final SoundEvent f_11699_ = register("block.bell.use");
    /** BOOK_PAGE_TURN */
    public static final SoundEvent f_11713_ = register("item.book.page_turn");
    /** BUNDLE_INSERT */
    public static final SoundEvent f_184215_ = register("item.bundle.insert");
    /** BUNDLE_REMOVE_ONE */
    public static final SoundEvent f_184216_ = register("item.bundle.remove_one");
    /** CROSSBOW_SHOOT */
    public static final SoundEvent f_11847_ = register("item.crossbow.shoot");
    public static final SoundEvent CROSSBOW_SHOOT = f_11847_;
    /** FIRE_EXTINGUISH */
    public static final SoundEvent f_11937_ = register("block.fire.extinguish");
    /** GENERIC_EAT */
    public static final SoundEvent f_11912_ = register("entity.generic.eat");
    /** SKELETON_SHOOT */
    public static final SoundEvent f_12382_ = register("entity.skeleton.shoot");
    public static final SoundEvent SKELETON_SHOOT = f_12382_;
    /** UI_BUTTON_CLICK, a holder as in the real game */
    public static final Holder<SoundEvent> f_12490_ = Holder.m_205709_(register("ui.button.click"));

    private static SoundEvent register(String name) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", name));
    }
}
