/*
 * Draws Mason archers with the humanoid player model, a 0.5 shadow and the humanoid armour layer, so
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

import org.jetbrains.annotations.NotNull;

import velvetro.tkvm_enemies.entity.MasonArcherEntity;

public class MasonArcherRenderer extends HumanoidMobRenderer<MasonArcherEntity, PlayerModel<MasonArcherEntity>> {
    private static final ResourceLocation TEXTURE =
        new ResourceLocation("tkvm_enemies", "textures/entities/mason_archer.png");

    public MasonArcherRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5f);
        // Vanilla's inner (leggings) and outer armour models; each CustomArmorItem swaps in its own.
        this.m_115326_(new HumanoidArmorLayer<>(this,
            new HumanoidModel<>(context.m_174023_(ModelLayers.f_171164_)),
            new HumanoidModel<>(context.m_174023_(ModelLayers.f_171165_)),
            context.m_266367_()));
    }

    @Override
    public void m_7392_(@NotNull MasonArcherEntity entity, float yaw, float partialTick, @NotNull PoseStack pose,
                        @NotNull MultiBufferSource buffers, int light) {
        // The weapon is held in the right (main) hand; a two-handed pose also moves the left arm.
        PlayerModel<MasonArcherEntity> model = this.m_7200_();
        model.f_102816_ = AgathaArcherRenderer.armPose(entity, entity.isChargingCrossbow());
        model.f_102815_ = HumanoidModel.ArmPose.EMPTY;
        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
    }

    @Override
    public @NotNull ResourceLocation m_5478_(@NotNull MasonArcherEntity entity) {
        return TEXTURE;
    }
}
