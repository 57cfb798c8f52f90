/*
 * Draws Agatha vanguards (and elite Agatha vanguards) with the humanoid player model, a 0.5 shadow and the humanoid armour layer, so
 * the CustomArmorItem pieces they wear show with the models their client extensions supply.
 */
package velvetro.tkvm_enemies.client.renderer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

import velvetro.tkvm_enemies.entity.AgathaVanguardEntity;

public class AgathaVanguardRenderer extends HumanoidMobRenderer<AgathaVanguardEntity, PlayerModel<AgathaVanguardEntity>> {
    private static final ResourceLocation TEXTURE =
        new ResourceLocation("tkvm_enemies", "textures/entities/agatha_vanguard.png");

    public AgathaVanguardRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5f);
        // Vanilla's inner (leggings) and outer armour models; each CustomArmorItem swaps in its own.
        this.m_115326_(new HumanoidArmorLayer<>(this,
            new HumanoidModel<>(context.m_174023_(ModelLayers.f_171164_)),
            new HumanoidModel<>(context.m_174023_(ModelLayers.f_171165_)),
            context.m_266367_()));
    }

    @Override
    public @NotNull ResourceLocation m_5478_(@NotNull AgathaVanguardEntity entity) {
        return TEXTURE;
    }
}
