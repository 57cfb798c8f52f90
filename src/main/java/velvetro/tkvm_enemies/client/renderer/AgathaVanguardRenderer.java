/*
 * Draws Agatha vanguards (and elite Agatha vanguards) as a FactionUnitRenderer: the player model, the humanoid armour layer and
 * textures/entities/agatha_vanguard.png.
 */
package velvetro.tkvm_enemies.client.renderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import velvetro.tkvm_enemies.entity.AgathaVanguardEntity;

public class AgathaVanguardRenderer extends FactionUnitRenderer<AgathaVanguardEntity> {
    public AgathaVanguardRenderer(EntityRendererProvider.Context context) {
        super(context, "agatha_vanguard");
    }
}
