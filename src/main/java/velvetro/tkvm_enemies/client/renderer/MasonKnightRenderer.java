/*
 * Draws Mason knights (and elite Mason knights) as a FactionUnitRenderer: the player model, the humanoid armour layer and
 * textures/entities/mason_knight.png.
 */
package velvetro.tkvm_enemies.client.renderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import velvetro.tkvm_enemies.entity.MasonKnightEntity;

public class MasonKnightRenderer extends FactionUnitRenderer<MasonKnightEntity> {
    public MasonKnightRenderer(EntityRendererProvider.Context context) {
        super(context, "mason_knight");
    }
}
