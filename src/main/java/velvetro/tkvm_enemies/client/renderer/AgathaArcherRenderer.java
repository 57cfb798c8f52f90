/*
 * Draws Agatha archers with the humanoid player model, a 0.5 shadow and the humanoid armour layer, so
 * the CustomArmorItem pieces they wear show with the models their client extensions supply.
 * The arms follow the weapon: drawn back while a bow is in use, loading while the crossbow
 * charges, and held up while a crossbow is carried.
 */
package velvetro.tkvm_enemies.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

import velvetro.tkvm_enemies.entity.AgathaArcherEntity;

public class AgathaArcherRenderer extends HumanoidMobRenderer<AgathaArcherEntity, PlayerModel<AgathaArcherEntity>> {
    private static final ResourceLocation TEXTURE =
        new ResourceLocation("tkvm_enemies", "textures/entities/agatha_archer.png");

    public AgathaArcherRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5f);
        // Vanilla's inner (leggings) and outer armour models; each CustomArmorItem swaps in its own.
        this.m_115326_(new HumanoidArmorLayer<>(this,
            new HumanoidModel<>(context.m_174023_(ModelLayers.f_171164_)),
            new HumanoidModel<>(context.m_174023_(ModelLayers.f_171165_)),
            context.m_266367_()));
    }

    @Override
    public void m_7392_(@NotNull AgathaArcherEntity entity, float yaw, float partialTick, @NotNull PoseStack pose,
                        @NotNull MultiBufferSource buffers, int light) {
        // The weapon is held in the right (main) hand; a two-handed pose also moves the left arm.
        PlayerModel<AgathaArcherEntity> model = this.m_7200_();
        model.f_102816_ = armPose(entity, entity.isChargingCrossbow());
        model.f_102815_ = HumanoidModel.ArmPose.EMPTY;
        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
    }

    /** The right arm's pose for an archer of either faction; MasonArcherRenderer uses it too. */
    static HumanoidModel.ArmPose armPose(LivingEntity entity, boolean chargingCrossbow) {
        ItemStack held = entity.m_21205_();
        if (chargingCrossbow) {
            return HumanoidModel.ArmPose.CROSSBOW_CHARGE;
        }
        if (entity.m_6117_() && held.m_41720_() instanceof BowItem) {
            return HumanoidModel.ArmPose.BOW_AND_ARROW;
        }
        if (held.m_41720_() instanceof CrossbowItem) {
            return HumanoidModel.ArmPose.CROSSBOW_HOLD;
        }
        return held.m_41619_() ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM;
    }

    @Override
    public @NotNull ResourceLocation m_5478_(@NotNull AgathaArcherEntity entity) {
        return TEXTURE;
    }
}
