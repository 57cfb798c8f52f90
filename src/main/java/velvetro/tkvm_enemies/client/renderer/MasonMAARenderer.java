/*
 * Draws Mason men-at-arms as a FactionUnitRenderer: the player model, the humanoid armour layer and
 * textures/entities/mason_maa.png.
 */
package velvetro.tkvm_enemies.client.renderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import velvetro.tkvm_enemies.entity.MasonMAAEntity;

public class MasonMAARenderer extends FactionUnitRenderer<MasonMAAEntity> {
    public MasonMAARenderer(EntityRendererProvider.Context context) {
        super(context, "mason_maa");
    }
}
