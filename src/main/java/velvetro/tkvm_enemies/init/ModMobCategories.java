/*
 * Creates one extra mob category, neither friendly nor persistent, capped at 50, despawning beyond
 * 128 blocks.
 */
package velvetro.tkvm_enemies.init;

import net.minecraft.world.entity.MobCategory;

public class ModMobCategories {
        public static final MobCategory FACTION = MobCategory.create("TKVM_FACTION","tkvm_faction",50,false,false,128);
}
