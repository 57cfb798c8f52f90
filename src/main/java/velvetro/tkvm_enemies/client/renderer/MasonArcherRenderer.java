/*
 * Draws Mason archers as a FactionUnitRenderer: the player model, the humanoid armour layer and
 * textures/entities/mason_archer.png.
 * The arms follow the weapon: bow drawn, crossbow charging or held.
 */
package velvetro.tkvm_enemies.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import org.jetbrains.annotations.NotNull;

import velvetro.tkvm_enemies.entity.MasonArcherEntity;

public class MasonArcherRenderer extends FactionUnitRenderer<MasonArcherEntity> {
    public MasonArcherRenderer(EntityRendererProvider.Context context) {
        super(context, "mason_archer");
    }

    @Override
    public void m_7392_(@NotNull MasonArcherEntity entity, float yaw, float partialTick, @NotNull PoseStack pose,
                        @NotNull MultiBufferSource buffers, int light) {
        armPose(entity, entity.isChargingCrossbow());
        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
    }
}
