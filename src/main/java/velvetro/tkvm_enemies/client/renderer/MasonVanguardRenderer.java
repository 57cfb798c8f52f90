/*
 * Draws Mason vanguards (and elite Mason vanguards) as a FactionUnitRenderer: the player model, the humanoid armour layer and
 * textures/entities/mason_vanguard.png.
 */
package velvetro.tkvm_enemies.client.renderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import velvetro.tkvm_enemies.entity.MasonVanguardEntity;

public class MasonVanguardRenderer extends FactionUnitRenderer<MasonVanguardEntity> {
    public MasonVanguardRenderer(EntityRendererProvider.Context context) {
        super(context, "mason_vanguard");
    }
}
