/*
 * Draws monks with the humanoid player model and a 0.5 shadow, giving each monk one of two skins.
 * The skin depends only on the lowest bit of the entity's UUID, so a given monk always looks the
 * same between frames and reloads.
 */
package velvetro.tkvm_enemies.client.renderer;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

import velvetro.tkvm_enemies.monastery.MonkEntity;

public class MonkRenderer extends HumanoidMobRenderer<MonkEntity, PlayerModel<MonkEntity>> {
    /**
     * An even UUID low bit selects index 0 and an odd one index 1, so the array must hold exactly
     * two entries.
     */
    private static final ResourceLocation[] LOOKS = {
        new ResourceLocation("tkvm_enemies", "textures/entities/monk.png"),
        new ResourceLocation("tkvm_enemies", "textures/entities/monk_bearded.png")
    };

    public MonkRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5f);
    }

    @Override
    public @NotNull ResourceLocation m_5478_(@NotNull MonkEntity entity) {
        // Each monk keeps one look, picked by the low bit of its UUID.
        return LOOKS[(int) (entity.m_20148_().getLeastSignificantBits() & 1L)];
    }
}
