/*
 * Stand-in for Minecraft's net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer, not the real class: only what the mod calls, with plain bodies.
 * For each worn armour piece it poses the armour model like the wearer, asks the item's client extension for the
 * model (Forge) and records the piece with its texture as "armor".
 */
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class HumanoidArmorLayer<T extends LivingEntity, M extends HumanoidModel<T>, A extends HumanoidModel<T>> extends RenderLayer<T, M> {
    private static final EquipmentSlot[] SLOTS = {EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.HEAD};
    private final A innerModel;
    private final A outerModel;

    /**
     * The model manager is ignored here; Minecraft uses it to reach the armour trim atlas.
     */
    public HumanoidArmorLayer(RenderLayerParent<T, M> renderer, A innerModel, A outerModel, ModelManager models) {
        super(renderer);
        this.innerModel = innerModel;
        this.outerModel = outerModel;
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, T entity, float limbSwing,
            float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        for (EquipmentSlot slot : SLOTS) {
            ItemStack stack = entity.m_6844_(slot);
            if (stack.m_41720_() instanceof ArmorItem armor && armor.m_40402_() == slot) {
                A model = slot == EquipmentSlot.LEGS ? innerModel : outerModel;
                // Only the wearer's pose is copied; unlike Minecraft, no parts are hidden per slot
                // and no dye, trim or glint is applied.
                m_117386_().m_102872_(model);
                HumanoidModel<?> used = IClientItemExtensions.of(stack.m_41720_()).getHumanoidArmorModel(entity, stack, slot, model);
                if (buffers instanceof MultiBufferSource.BufferSource source) {
                    source.record(pose, "armor", entity.m_20205_(), entity.m_20206_(),
                            slot.m_20751_() + (used == model ? "" : " (own model)"), getArmorResource(entity, stack, slot, armor));
                }
            }
        }
    }

    /** Forge: the item's own texture, else minecraft:textures/models/armor/<material>_layer_<1|2>.png. */
    private ResourceLocation getArmorResource(T entity, ItemStack stack, EquipmentSlot slot, ArmorItem armor) {
        String texture = armor.m_40401_().m_6082_();
        String domain = "minecraft";
        int at = texture.indexOf(':');
        if (at != -1) {
            domain = texture.substring(0, at);
            texture = texture.substring(at + 1);
        }
        String path = String.format("%s:textures/models/armor/%s_layer_%d.png", domain, texture, slot == EquipmentSlot.LEGS ? 2 : 1);
        // The type argument is null here, so dyeable armour never gets Minecraft's extra _overlay
        // texture.
        String own = stack.m_41720_().getArmorTexture(stack, entity, slot, null);
        return new ResourceLocation(own != null ? own : path);
    }
}
