/*
 * The common part of the eight faction unit renderers: the humanoid player model, a 0.5 shadow and
 * the humanoid armour layer, so the CustomArmorItem pieces the units wear show with the models their
 * client extensions supply, and one texture per unit under textures/entities/. The archer
 * renderers set their arm pose through armPose.
 */
package velvetro.tkvm_enemies.client.renderer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

public class FactionUnitRenderer<T extends Mob> extends HumanoidMobRenderer<T, PlayerModel<T>> {
    private final ResourceLocation texture;

    protected FactionUnitRenderer(EntityRendererProvider.Context context, String unit) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5f);
        // Vanilla's inner (leggings) and outer armour models; each CustomArmorItem swaps in its own.
        this.m_115326_(new HumanoidArmorLayer<>(this,
            new HumanoidModel<>(context.m_174023_(ModelLayers.f_171164_)),
            new HumanoidModel<>(context.m_174023_(ModelLayers.f_171165_)),
            context.m_266367_()));
        this.texture = new ResourceLocation("tkvm_enemies", "textures/entities/" + unit + ".png");
    }

    /**
     * The arms follow an archer's weapon: drawn back while a bow is in use, loading while the
     * crossbow charges, and held up while a crossbow is carried. The weapon is held in the right
     * (main) hand; a two-handed pose also moves the left arm.
     */
    protected void armPose(T entity, boolean chargingCrossbow) {
        ItemStack held = entity.m_21205_();
        HumanoidModel.ArmPose pose;
        if (chargingCrossbow) {
            pose = HumanoidModel.ArmPose.CROSSBOW_CHARGE;
        } else if (entity.m_6117_() && held.m_41720_() instanceof BowItem) {
            pose = HumanoidModel.ArmPose.BOW_AND_ARROW;
        } else if (held.m_41720_() instanceof CrossbowItem) {
            pose = HumanoidModel.ArmPose.CROSSBOW_HOLD;
        } else {
            pose = held.m_41619_() ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM;
        }
        this.m_7200_().f_102816_ = pose;
        this.m_7200_().f_102815_ = HumanoidModel.ArmPose.EMPTY;
    }

    @Override
    public @NotNull ResourceLocation m_5478_(@NotNull T entity) {
        return texture;
    }
}
