/*
 * Declares every monastery object as deferred registrations under the "tkvm_enemies" id: two
 * unbreakable blocks, their items and block entity types, the Monk entity, and its spawn egg.
 * Nothing is created until register hooks the four registers into the mod event bus. Then each
 * supplier runs when Forge reaches its registry, which is why the items and types call .get() on
 * their blocks inside the lambdas. The two subscribers supply the Monk's attributes and add the
 * items to creative tabs.
 */
package velvetro.tkvm_enemies.monastery;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Everything in the Monastery: the Golden Cross and Offering Bowl blocks (with their block
 * entities and items), the Monk mob + spawn egg, its attributes, and creative-tab placement.
 */
@Mod.EventBusSubscriber(modid = "tkvm_enemies", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class MonasteryRegistry {
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "tkvm_enemies");
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "tkvm_enemies");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "tkvm_enemies");
    private static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "tkvm_enemies");

    /**
     * Both blocks copy the properties of one vanilla block. Hardness -1 with a huge blast
     * resistance makes them unbreakable, and a push reaction of BLOCK stops pistons from moving
     * them. Only the cross gives the constant value 6 for every state.
     */
    public static final RegistryObject<Block> GOLDEN_CROSS = BLOCKS.register("golden_cross",
            () -> new GoldenCrossBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50074_)
                    .m_60913_(-1.0F, 3_600_000.0F)
                    .m_222994_()
                    .m_278166_(PushReaction.BLOCK)
                    .m_60955_()
                    .m_60953_(state -> 6)));

    public static final RegistryObject<Block> OFFERING_BOWL = BLOCKS.register("offering_bowl",
            () -> new OfferingBowlBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50074_)
                    .m_60913_(-1.0F, 3_600_000.0F)
                    .m_222994_()
                    .m_278166_(PushReaction.BLOCK)
                    .m_60955_()));

    /**
     * The block is resolved lazily inside the supplier, after the block registry has filled.
     */
    public static final RegistryObject<Item> GOLDEN_CROSS_ITEM = ITEMS.register("golden_cross",
            () -> new BlockItem(GOLDEN_CROSS.get(), new Item.Properties().m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> OFFERING_BOWL_ITEM = ITEMS.register("offering_bowl",
            () -> new BlockItem(OFFERING_BOWL.get(), new Item.Properties().m_41497_(Rarity.UNCOMMON)));

    /**
     * This type is valid only on the cross block. The builder is given no data-fixer type.
     */
    public static final RegistryObject<BlockEntityType<GoldenCrossBlockEntity>> GOLDEN_CROSS_BE =
            BLOCK_ENTITIES.register("golden_cross",
                    () -> BlockEntityType.Builder.m_155273_(GoldenCrossBlockEntity::new, GOLDEN_CROSS.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<OfferingBowlBlockEntity>> OFFERING_BOWL_BE =
            BLOCK_ENTITIES.register("offering_bowl",
                    () -> BlockEntityType.Builder.m_155273_(OfferingBowlBlockEntity::new, OFFERING_BOWL.get()).m_58966_(null));

    /**
     * The Monk is a creature-category mob with a 0.6 by 1.8 hitbox.
     */
    public static final RegistryObject<EntityType<MonkEntity>> MONK = ENTITIES.register("monk",
            () -> EntityType.Builder.<MonkEntity>m_20704_(MonkEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.6F, 1.8F)
                    .m_20712_("monk"));

    /**
     * The egg takes the registry object rather than the resolved type, so it can be built before
     * entity types exist.
     */
    public static final RegistryObject<Item> MONK_SPAWN_EGG = ITEMS.register("monk_spawn_egg",
            () -> new ForgeSpawnEggItem(MONK, 0x3B2E28, 0xC8A26B, new Item.Properties()));

    private MonasteryRegistry() {
    }

    /** Wires all four deferred registers into the mod event bus. */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
        ENTITIES.register(modEventBus);
    }

    @SubscribeEvent
    public static void onAttributes(EntityAttributeCreationEvent event) {
        // Without this entry the Monk has no attribute map and cannot exist. The values come from
        // MonkEntity.createAttributes.
        event.put(MONK.get(), MonkEntity.createAttributes().m_22265_());
    }

    @SubscribeEvent
    public static void onCreativeTabs(BuildCreativeModeTabContentsEvent event) {
        // The cross and bowl items go into one tab and the spawn egg into another; every other tab
        // gets nothing.
        if (event.getTabKey() == CreativeModeTabs.f_256791_) {
            event.accept(GOLDEN_CROSS_ITEM);
            event.accept(OFFERING_BOWL_ITEM);
        } else if (event.getTabKey() == CreativeModeTabs.f_256731_) {
            event.accept(MONK_SPAWN_EGG);
        }
    }

}
