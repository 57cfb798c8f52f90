/*
 * Defines entity-type tag keys under the tkvm_enemies namespace for two factions, the targets each
 * one hunts, and elite units; the keys only name tags, so which entities belong comes from tag
 * data.
 */
package velvetro.tkvm_enemies.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

public class ModTags {


    public static class Entities {

        // Allegiances
        public static final TagKey<EntityType<?>> AGATHA_FACTION = createTag("agatha_faction");
        public static final TagKey<EntityType<?>> MASON_FACTION = createTag("mason_faction");

        // Hunt Lists
        public static final TagKey<EntityType<?>> AGATHA_TARGETS = createTag("agatha_targets");
        public static final TagKey<EntityType<?>> MASON_TARGETS = createTag("mason_targets");

        public static final TagKey<EntityType<?>> ELITE_UNITS = createTag("elite_units");

        /**
         * Every key goes through here so all share one namespace; two calls with the same name
         * give keys for the same tag.
         */
        private static TagKey<EntityType<?>> createTag(String name) {

            return TagKey.m_203882_(
                    Registries.f_256939_,
                    new ResourceLocation("tkvm_enemies", name)
            );
        }

    }
}
