/*
 * Sets up the mod at load time: the constructor hooks a common-setup listener onto the mod event
 * bus, hands each deferred registry (entities, sounds, items, tabs, menus, structures, monastery
 * content) to that bus, registers the network channel, relocates two legacy config files and
 * registers both config specs against their new paths. The instance is then put on the Forge game
 * bus so its server-start handler fires. The nested ClientModEvents class runs only on the client
 * dist and binds the gear menu screen, the entity and block-entity renderers, and the armor layer
 * definitions.
 */
package velvetro.tkvm_enemies;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

import velvetro.tkvm_enemies.client.model.ModArmorModels;
import velvetro.tkvm_enemies.client.renderer.AgathaArcherRenderer;
import velvetro.tkvm_enemies.client.renderer.AgathaKnightRenderer;
import velvetro.tkvm_enemies.client.renderer.AgathaMAARenderer;
import velvetro.tkvm_enemies.client.renderer.AgathaVanguardRenderer;
import velvetro.tkvm_enemies.client.renderer.MasonArcherRenderer;
import velvetro.tkvm_enemies.client.renderer.MasonKnightRenderer;
import velvetro.tkvm_enemies.client.renderer.MasonMAARenderer;
import velvetro.tkvm_enemies.client.renderer.MasonVanguardRenderer;
import velvetro.tkvm_enemies.client.renderer.MonkRenderer;
import velvetro.tkvm_enemies.client.renderer.OfferingBowlRenderer;
import velvetro.tkvm_enemies.client.screen.ConscriptGearScreen;
import velvetro.tkvm_enemies.conscription.ConscriptionConfig;
import velvetro.tkvm_enemies.init.ModEntities;
import velvetro.tkvm_enemies.init.ModItems;
import velvetro.tkvm_enemies.init.ModMenus;
import velvetro.tkvm_enemies.init.ModSounds;
import velvetro.tkvm_enemies.init.ModStructures;
import velvetro.tkvm_enemies.init.ModTabs;
import velvetro.tkvm_enemies.monastery.MonasteryRegistry;
import velvetro.tkvm_enemies.network.ModNetwork;

@Mod("tkvm_enemies")
public class Tkvm_enemies {

    public static final String MODID = "tkvm_enemies";
    private static final Logger LOGGER = LogUtils.getLogger();

    // Config files live in the mod's own subfolder
    private static final String COMMON_CONFIG = "tkvm_enemies/tkvm_enemies_common.toml";
    /**
     * Both paths are resolved against FMLPaths.CONFIGDIR in moveOldConfig and passed unchanged to
     * registerConfig, so the two uses must stay in step.
     */
    private static final String CONSCRIPTION_CONFIG = "tkvm_enemies/tkvm_enemies_conscription.toml";

    /**
     * Runs once when FML constructs the mod, which is when the deferred registers must be attached
     * to the mod bus, before its registry events fire.
     */
    public Tkvm_enemies() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        modEventBus.addListener(this::commonSetup);

        // A DeferredRegister only fills its entries when the mod bus fires registry events, so the
        // get() calls in ClientModEvents depend on these lines having run.
        ModEntities.ENTITIES.register(modEventBus);
        ModSounds.SOUNDS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModTabs.TABS.register(modEventBus);

        ModMenus.MENUS.register(modEventBus); 

        ModStructures.register(modEventBus);
        MonasteryRegistry.register(modEventBus);

        ModNetwork.register();

        // Move configs from the top level of config/ into the subfolder, keeping existing settings.
        moveOldConfig("tkvm_enemies-common.toml", COMMON_CONFIG);
        moveOldConfig("tkvm_enemies-conscription.toml", CONSCRIPTION_CONFIG);

        // Registration comes after the moves so the file at each registered path already holds the
        // old settings. The mod's own ModConfig is written fully qualified because the bare name
        // here means Forge's class, used for ModConfig.Type. Both specs are COMMON, so they load
        // on client and server alike.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, velvetro.tkvm_enemies.init.ModConfig.SPEC, COMMON_CONFIG);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ConscriptionConfig.SPEC, CONSCRIPTION_CONFIG);

        // Registers the instance, not the class, so the non-static onServerStarting handler
        // receives ServerStartingEvent from the game bus; commonSetup is wired to the mod bus
        // separately above.
        MinecraftForge.EVENT_BUS.register(this);
    }

    /**
     * Moves a file only when the old one exists and the new one does not, so a config already at
     * the new path is never overwritten and later launches do nothing. Example: with
     * tkvm_enemies-common.toml present and no subfolder yet, the subfolder is created and the file
     * moved in; if both files exist, the old one is left where it is.
     */
    private static void moveOldConfig(String oldName, String newName) {
        Path dir = FMLPaths.CONFIGDIR.get();
        Path from = dir.resolve(oldName);
        Path to = dir.resolve(newName);
        if (Files.exists(from) && !Files.exists(to)) {
            try {
                // to.getParent() is the tkvm_enemies subfolder; createDirectories does not fail
                // when it already exists, so the second call for the conscription file goes
                // through.
                Files.createDirectories(to.getParent());
                Files.move(from, to);
                LOGGER.info("Moved config {} to {}", oldName, newName);
            } catch (IOException e) {
                // A failed move is only logged; the constructor carries on and registers the
                // config at the new path regardless.
                LOGGER.warn("Couldn't move config {} to {}", oldName, newName, e);
            }
        }
    }

    /**
     * Limited to Dist.CLIENT so the renderer and screen classes are never loaded on a dedicated
     * server; its static handlers listen on the mod bus.
     */
    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {

        @SubscribeEvent
        public static void clientSetup(FMLClientSetupEvent event) {
            // Binds the gear menu to its screen so the GUI can be opened
            event.enqueueWork(() -> {
                MenuScreens.m_96206_(ModMenus.CONSCRIPT_GEAR.get(), ConscriptGearScreen::new);
            });
        }

        /**
         * Maps each entity type to a renderer constructor reference, which is invoked later with
         * the renderer context to build the renderer.
         */
        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            // Soldier models
            event.registerEntityRenderer(ModEntities.AGATHA_ARCHER.get(), AgathaArcherRenderer::new);
            event.registerEntityRenderer(ModEntities.AGATHA_KNIGHT.get(), AgathaKnightRenderer::new);
            event.registerEntityRenderer(ModEntities.AGATHA_MAA.get(), AgathaMAARenderer::new);
            event.registerEntityRenderer(ModEntities.AGATHA_VANGUARD.get(), AgathaVanguardRenderer::new);

            event.registerEntityRenderer(ModEntities.MASON_ARCHER.get(), MasonArcherRenderer::new);
            event.registerEntityRenderer(ModEntities.MASON_KNIGHT.get(), MasonKnightRenderer::new);
            event.registerEntityRenderer(ModEntities.MASON_MAA.get(), MasonMAARenderer::new);
            event.registerEntityRenderer(ModEntities.MASON_VANGUARD.get(), MasonVanguardRenderer::new);
            
            // Reusing standard renderers for elite types
            event.registerEntityRenderer(ModEntities.ELITE_AGATHA_KNIGHT.get(), AgathaKnightRenderer::new);
            event.registerEntityRenderer(ModEntities.ELITE_AGATHA_VANGUARD.get(), AgathaVanguardRenderer::new);
            event.registerEntityRenderer(ModEntities.ELITE_MASON_KNIGHT.get(), MasonKnightRenderer::new);
            event.registerEntityRenderer(ModEntities.ELITE_MASON_VANGUARD.get(), MasonVanguardRenderer::new);

            // Monastery
            event.registerEntityRenderer(MonasteryRegistry.MONK.get(), MonkRenderer::new);
            // The offering bowl is a block entity, so it goes through registerBlockEntityRenderer
            // rather than the entity variant.
            event.registerBlockEntityRenderer(MonasteryRegistry.OFFERING_BOWL_BE.get(), OfferingBowlRenderer::new);
        }

        /**
         * Pairs each ModArmorModels layer location with the factory method that supplies its layer
         * definition.
         */
        @SubscribeEvent
        public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
            event.registerLayerDefinition(ModArmorModels.GENERIC_OUTER, ModArmorModels::createGenericOuterLayer);
            event.registerLayerDefinition(ModArmorModels.GENERIC_INNER, ModArmorModels::createGenericInnerLayer);
            event.registerLayerDefinition(ModArmorModels.VANGUARD_HELMET, ModArmorModels::createVanguardHelmetLayer);

            // Mason Knights
            event.registerLayerDefinition(ModArmorModels.MASON_KNIGHT_HELMET, ModArmorModels::createMasonKnightHelmetLayer);

            // Agatha Knights
            event.registerLayerDefinition(ModArmorModels.AGATHA_KNIGHT_HELMET, ModArmorModels::createAgathaKnightHelmetLayer);

            // Mason Archers
            event.registerLayerDefinition(ModArmorModels.MASON_ARCHER_HELMET, ModArmorModels::createMasonArcherHelmetLayer);

            // Agatha Archers
            event.registerLayerDefinition(ModArmorModels.AGATHA_ARCHER_HELMET, ModArmorModels::createAgathaArcherHelmetLayer);

            // Agatha MAA
            event.registerLayerDefinition(ModArmorModels.AGATHA_MAA_HELMET, ModArmorModels::createAgathaMAAHelmetLayer);
            
            // Elite Agatha Knights
            event.registerLayerDefinition(ModArmorModels.ELITE_AGATHA_HELMET, ModArmorModels::createEliteAgathaHelmetLayer);

            // Elite Mason Knights
            event.registerLayerDefinition(ModArmorModels.ELITE_MASON_KNIGHT_HELMET, ModArmorModels::createEliteMasonKnightHelmetLayer);
        }
    }
      
    private void commonSetup(final FMLCommonSetupEvent event) {
        LOGGER.info("TKVM Enemies Common Setup Initialized!");
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("TKVM Enemies Server Starting...");
    }
}
