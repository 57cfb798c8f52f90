/*
 * Registers twelve entity types for two factions, Agatha and Mason, through a Forge deferred
 * register, and supplies each one's attribute map when Forge raises the attribute creation event
 * on the mod bus. Each entry pairs a registry name with a builder lambda, so the EntityType
 * objects exist only after the register has fired. registerAttributes then resolves every
 * RegistryObject with get and pairs it with an attribute builder from the matching entity class.
 * Rank-and-file types pass 0.6F and 1.8F to m_20699_, while elites pass 0.6F and 1.95F.
 */
package velvetro.tkvm_enemies.init;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import velvetro.tkvm_enemies.entity.AgathaArcherEntity;
import velvetro.tkvm_enemies.entity.AgathaKnightEntity;
import velvetro.tkvm_enemies.entity.AgathaMAAEntity;
import velvetro.tkvm_enemies.entity.AgathaVanguardEntity;
import velvetro.tkvm_enemies.entity.EliteAgathaKnightEntity;
import velvetro.tkvm_enemies.entity.EliteAgathaVanguardEntity;
import velvetro.tkvm_enemies.entity.EliteMasonKnightEntity;
import velvetro.tkvm_enemies.entity.EliteMasonVanguardEntity;
import velvetro.tkvm_enemies.entity.MasonArcherEntity;
import velvetro.tkvm_enemies.entity.MasonKnightEntity;
import velvetro.tkvm_enemies.entity.MasonMAAEntity;
import velvetro.tkvm_enemies.entity.MasonVanguardEntity;

@Mod.EventBusSubscriber(modid = "tkvm_enemies", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModEntities {

    /**
     * Every entry below goes into this register under the tkvm_enemies namespace; the builder
     * lambdas run when the register processes the entity registry, not when this class loads.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "tkvm_enemies");

    // ── AGATHA — Rank-and-file ──────────
    public static final RegistryObject<EntityType<AgathaArcherEntity>> AGATHA_ARCHER =
            ENTITIES.register("agatha_archer", () -> EntityType.Builder
                    .m_20704_(AgathaArcherEntity::new, ModMobCategories.FACTION)
                    .m_20699_(0.6F, 1.8F).m_20712_("agatha_archer"));

    /**
     * Each entry repeats its registry name as the m_20712_ argument, so a rename has to change
     * both strings.
     */
    public static final RegistryObject<EntityType<AgathaKnightEntity>> AGATHA_KNIGHT =
            ENTITIES.register("agatha_knight", () -> EntityType.Builder
                    .m_20704_(AgathaKnightEntity::new, ModMobCategories.FACTION)
                    .m_20699_(0.6F, 1.8F).m_20712_("agatha_knight"));

    /**
     * All twelve types use the same ModMobCategories.FACTION category.
     */
    public static final RegistryObject<EntityType<AgathaMAAEntity>> AGATHA_MAA =
            ENTITIES.register("agatha_maa", () -> EntityType.Builder
                    .m_20704_(AgathaMAAEntity::new, ModMobCategories.FACTION)
                    .m_20699_(0.6F, 1.8F).m_20712_("agatha_maa"));

    public static final RegistryObject<EntityType<AgathaVanguardEntity>> AGATHA_VANGUARD =
            ENTITIES.register("agatha_vanguard", () -> EntityType.Builder
                    .m_20704_(AgathaVanguardEntity::new, ModMobCategories.FACTION)
                    .m_20699_(0.6F, 1.8F).m_20712_("agatha_vanguard"));

    // ── MASON — Rank-and-file ──
    public static final RegistryObject<EntityType<MasonArcherEntity>> MASON_ARCHER =
            ENTITIES.register("mason_archer", () -> EntityType.Builder
                    .m_20704_(MasonArcherEntity::new, ModMobCategories.FACTION)
                    .m_20699_(0.6F, 1.8F).m_20712_("mason_archer"));

    /**
     * Mason entries mirror the Agatha ones exactly, differing only in entity class and name.
     */
    public static final RegistryObject<EntityType<MasonKnightEntity>> MASON_KNIGHT =
            ENTITIES.register("mason_knight", () -> EntityType.Builder
                    .m_20704_(MasonKnightEntity::new, ModMobCategories.FACTION)
                    .m_20699_(0.6F, 1.8F).m_20712_("mason_knight"));

    public static final RegistryObject<EntityType<MasonMAAEntity>> MASON_MAA =
            ENTITIES.register("mason_maa", () -> EntityType.Builder
                    .m_20704_(MasonMAAEntity::new, ModMobCategories.FACTION)
                    .m_20699_(0.6F, 1.8F).m_20712_("mason_maa"));

    public static final RegistryObject<EntityType<MasonVanguardEntity>> MASON_VANGUARD =
            ENTITIES.register("mason_vanguard", () -> EntityType.Builder
                    .m_20704_(MasonVanguardEntity::new, ModMobCategories.FACTION)
                    .m_20699_(0.6F, 1.8F).m_20712_("mason_vanguard"));

    // ── ELITE ─
    public static final RegistryObject<EntityType<EliteAgathaKnightEntity>> ELITE_AGATHA_KNIGHT =
            ENTITIES.register("elite_agatha_knight", () -> EntityType.Builder
                    .m_20704_(EliteAgathaKnightEntity::new, ModMobCategories.FACTION)
                    .m_20699_(0.6F, 1.95F)
                    .m_20702_(8)
                    .m_20712_("elite_agatha_knight"));

    /**
     * Like the other elites this passes 1.95F rather than 1.8F to m_20699_; of the four elites,
     * only ELITE_AGATHA_KNIGHT also calls m_20702_, with 8.
     */
    public static final RegistryObject<EntityType<EliteAgathaVanguardEntity>> ELITE_AGATHA_VANGUARD =
            ENTITIES.register("elite_agatha_vanguard", () -> EntityType.Builder
                    .m_20704_(EliteAgathaVanguardEntity::new, ModMobCategories.FACTION)
                    .m_20699_(0.6F, 1.95F)
                    .m_20712_("elite_agatha_vanguard"));

    public static final RegistryObject<EntityType<EliteMasonKnightEntity>> ELITE_MASON_KNIGHT =
            ENTITIES.register("elite_mason_knight", () -> EntityType.Builder
                    .m_20704_(EliteMasonKnightEntity::new, ModMobCategories.FACTION)
                    .m_20699_(0.6F, 1.95F)
                    .m_20712_("elite_mason_knight"));

    public static final RegistryObject<EntityType<EliteMasonVanguardEntity>> ELITE_MASON_VANGUARD =
            ENTITIES.register("elite_mason_vanguard", () -> EntityType.Builder
                    .m_20704_(EliteMasonVanguardEntity::new, ModMobCategories.FACTION)
                    .m_20699_(0.6F, 1.95F)
                    .m_20712_("elite_mason_vanguard"));

    // ── Attributes ───────────────────────────────────────────────────
    @SubscribeEvent
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        // Rank-and-file — Agatha
        event.put(AGATHA_ARCHER.get(),   AgathaArcherEntity.createAttributes().m_22265_());
        // RegistryObject.get resolves only once the deferred register has filled the entity
        // registry, which has happened by the time this event runs; calling it earlier, such as
        // from a static initialiser, would fail.
        event.put(AGATHA_KNIGHT.get(), AgathaKnightEntity.createAttributes().m_22265_());
        event.put(AGATHA_MAA.get(), AgathaMAAEntity.createAttributes().m_22265_());
        event.put(AGATHA_VANGUARD.get(), AgathaVanguardEntity.createAttributes().m_22265_());

        // Rank-and-file — Mason
        event.put(MASON_ARCHER.get(),   MasonArcherEntity.createAttributes().m_22265_());
        // Rank-and-file types take their attributes from each class's createAttributes, and the
        // returned builder is finished with m_22265_ before being stored.
        event.put(MASON_KNIGHT.get(), MasonKnightEntity.createAttributes().m_22265_());
        event.put(MASON_MAA.get(), MasonMAAEntity.createAttributes().m_22265_());
        event.put(MASON_VANGUARD.get(), MasonVanguardEntity.createAttributes().m_22265_());

        // Elite
        event.put(ELITE_AGATHA_KNIGHT.get(), EliteAgathaKnightEntity.createEliteAttributes().m_22265_());
        // Elites use createEliteAttributes instead, so their stats come from a separate factory in
        // each elite class.
        event.put(ELITE_AGATHA_VANGUARD.get(), EliteAgathaVanguardEntity.createEliteAttributes().m_22265_());
        event.put(ELITE_MASON_KNIGHT.get(), EliteMasonKnightEntity.createEliteAttributes().m_22265_());
        // Each of the twelve registered types gets exactly one put here, so a type added above
        // needs its own line in this method as well.
        event.put(ELITE_MASON_VANGUARD.get(), EliteMasonVanguardEntity.createEliteAttributes().m_22265_());
    }
}
