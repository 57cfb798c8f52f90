/*
 * Draws Agatha knights (and elite Agatha knights) as a FactionUnitRenderer: the player model, the humanoid armour layer and
 * textures/entities/agatha_knight.png.
 */
package velvetro.tkvm_enemies.client.renderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import velvetro.tkvm_enemies.entity.AgathaKnightEntity;

public class AgathaKnightRenderer extends FactionUnitRenderer<AgathaKnightEntity> {
    public AgathaKnightRenderer(EntityRendererProvider.Context context) {
        super(context, "agatha_knight");
    }
}
