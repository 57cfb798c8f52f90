/*
 * Draws Agatha men-at-arms as a FactionUnitRenderer: the player model, the humanoid armour layer and
 * textures/entities/agatha_maa.png.
 */
package velvetro.tkvm_enemies.client.renderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import velvetro.tkvm_enemies.entity.AgathaMAAEntity;

public class AgathaMAARenderer extends FactionUnitRenderer<AgathaMAAEntity> {
    public AgathaMAARenderer(EntityRendererProvider.Context context) {
        super(context, "agatha_maa");
    }
}
