/*
 * Stand-in for the host's start, not a class of Forge or Minecraft: loads a mod as FML does (constructor,
 * event subscribers, registries, the mod-bus setup events) and starts a single-player game with one player.
 */
package net.minecraftforge.fml.loading;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.AutomaticEventSubscriber;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

public class StandInLoader {
    private static Object mod;
    /** What the loader found and built, for the example and the tests to read. */
    public static List<Class<?>> subscribers;
    public static final Map<ResourceKey<CreativeModeTab>, List<Item>> TAB_CONTENTS = new LinkedHashMap<>();
    public static List<net.minecraft.client.KeyMapping> keyMappings = List.of();
    public static Map<EntityType<?>, EntityRenderer<?>> entityRenderers = Map.of();
    public static Map<?, BlockEntityRenderer<?>> blockEntityRenderers = Map.of();

    /** Loads the mod once a JVM, on the client dist unless told otherwise; later calls return the same instance. */
    public static synchronized Object loadMod(Class<?> modClass, Dist dist) throws ReflectiveOperationException {
        if (mod != null) return mod;
        FMLEnvironment.dist = dist;
        // Vanilla content registers itself when its class loads.
        Class.forName(Blocks.class.getName());
        Class.forName(Items.class.getName());
        Class.forName(EntityType.class.getName());
        String modid = modClass.getAnnotation(Mod.class).value();
        mod = modClass.getConstructor().newInstance();
        subscribers = AutomaticEventSubscriber.inject(modid, modClass.getPackageName(), modClass.getClassLoader());
        // Epic Fight, when present, ticks its mob combat AI from the Forge bus.
        if (net.minecraftforge.fml.ModList.get().isLoaded("epicfight")) {
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.addListener(net.minecraftforge.eventbus.api.EventPriority.NORMAL, false,
                    net.minecraftforge.event.entity.living.LivingEvent.LivingTickEvent.class, yesman.epicfight.world.capabilities.EpicFightCapabilities::onLivingTick);
        }
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ForgeRegistries.postRegisterEvents(modBus);

        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new HashMap<>();
        modBus.post(new EntityAttributeCreationEvent(attributes));
        attributes.forEach(DefaultAttributes::put);
        SpawnPlacementRegisterEvent placements = new SpawnPlacementRegisterEvent();
        modBus.post(placements);
        for (SpawnPlacementRegisterEvent.Registration r : placements.getRegistrations()) {
            registerPlacement(r);
        }
        modBus.post(new FMLCommonSetupEvent());

        if (dist == Dist.CLIENT) {
            RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
            modBus.post(keys);
            keyMappings = keys.getMappings();
            EntityRenderersEvent.RegisterLayerDefinitions layers = new EntityRenderersEvent.RegisterLayerDefinitions();
            modBus.post(layers);
            layers.getLayers().forEach((location, definition) ->
                    Minecraft.m_91087_().m_167973_().register(location, definition.get()));
            EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
            modBus.post(renderers);
            renderers.getEntityRenderers().forEach(StandInLoader::registerRenderer);
            renderers.getBlockEntityRenderers().forEach(StandInLoader::registerBlockEntityRenderer);
            entityRenderers = Minecraft.m_91087_().m_91290_().buildRenderers();
            blockEntityRenderers = BlockEntityRenderers.m_173598_(new BlockEntityRendererProvider.Context());
            modBus.post(new FMLClientSetupEvent());
        }
        // Tab contents are built once here at load, whereas the game rebuilds them, posting the
        // event again, when feature flags or the operator tab setting change.
        buildCreativeTabs(modBus);
        return mod;
    }

    /** The server of the game started last. */
    private static MinecraftServer running;

    /**
     * Starts a fresh server with one operator player logged in at the overworld spawn; the client joins it. The
     * previous game is left first (its screen closed, its players logged out), as leaving a single player world does.
     */
    public static ServerPlayer startGame(String playerName) {
        if (running != null) {
            if (FMLEnvironment.dist == Dist.CLIENT) Minecraft.m_91087_().leaveWorld();
            for (ServerPlayer p : new java.util.ArrayList<>(running.m_6846_().m_11314_())) running.m_6846_().m_11286_(p);
        }
        MinecraftServer server = new MinecraftServer();
        running = server;
        server.start();
        ServerLevel level = server.m_129783_();
        // The UUID is hashed from the name's bytes alone in the platform charset, so it differs
        // from vanilla's offline UUID, which hashes "OfflinePlayer:" plus the name in UTF-8.
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(UUID.nameUUIDFromBytes(playerName.getBytes()), playerName));
        player.setPermissionLevel(4);
        player.m_6034_(0.5, level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE, 0, 0), 0.5);
        SimpleChannel.localServerPlayer = () -> server.m_6846_().m_11259_(player.m_20148_()); // the current one, after respawns too
        NetworkHooks.screenOpener = StandInLoader::openMenu;
        server.m_6846_().placeNewPlayer(player, level);
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientLevel clientLevel = new ClientLevel(level);
            Minecraft.m_91087_().joinWorld(server, clientLevel, new LocalPlayer(clientLevel, player));
        }
        return player;
    }

    /** One game tick: the server's, then the client's. */
    public static void tick(MinecraftServer server) {
        // Server and client tick one after the other on the calling thread, whereas the game's
        // single-player server runs on a thread of its own.
        server.tickServer();
        if (FMLEnvironment.dist == Dist.CLIENT && Minecraft.m_91087_().f_91074_ != null) {
            Minecraft.m_91087_().m_91398_();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void registerPlacement(SpawnPlacementRegisterEvent.Registration r) {
        SpawnPlacements.m_21754_((EntityType) r.entityType(), r.placementType(), r.heightmap(), (SpawnPlacements.SpawnPredicate) r.predicate());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void registerRenderer(EntityType<?> type, net.minecraft.client.renderer.entity.EntityRendererProvider<?> provider) {
        EntityRenderers.m_174036_((EntityType) type, (net.minecraft.client.renderer.entity.EntityRendererProvider) provider);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void registerBlockEntityRenderer(net.minecraft.world.level.block.entity.BlockEntityType<?> type, BlockEntityRendererProvider<?> provider) {
        BlockEntityRenderers.m_173590_((net.minecraft.world.level.block.entity.BlockEntityType) type, (BlockEntityRendererProvider) provider);
    }

    /** The creative tabs' contents: each tab's own display items, then what BuildCreativeModeTabContentsEvent adds. */
    private static void buildCreativeTabs(IEventBus modBus) {
        TAB_CONTENTS.clear();
        for (ResourceKey<CreativeModeTab> key : List.of(CreativeModeTabs.f_256791_, CreativeModeTabs.f_256731_)) {
            TAB_CONTENTS.put(key, new java.util.ArrayList<>());
        }
        IForgeRegistry<CreativeModeTab> tabs = ForgeRegistries.byName(Registries.f_279569_.m_135782_());
        for (CreativeModeTab tab : tabs.getValues()) {
            List<Item> items = new java.util.ArrayList<>();
            for (ItemStack stack : tab.m_261235_()) items.add(stack.m_41720_());
            TAB_CONTENTS.put(ResourceKey.m_135785_(Registries.f_279569_, tabs.getKey(tab)), items);
        }
        TAB_CONTENTS.forEach((key, items) -> {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(key);
            modBus.post(event);
            items.addAll(event.getEntries());
        });
    }

    /**
     * NetworkHooks.openScreen: the server menu becomes the player's open one, the client builds its own copy from the
     * extra data, a synchronizer copies every server change into it, and the bound screen opens.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void openMenu(ServerPlayer player, net.minecraft.world.MenuProvider provider, FriendlyByteBuf extraData) {
        int id = player.m_9217_();
        AbstractContainerMenu serverMenu = provider.m_7208_(id, player.m_150109_(), player);
        // No PlayerContainerEvent.Open is posted here, unlike Forge's openScreen.
        player.f_36096_ = serverMenu;
        if (FMLEnvironment.dist != Dist.CLIENT) return;
        Minecraft mc = Minecraft.m_91087_();
        MenuType type = serverMenu.m_6772_();
        AbstractContainerMenu clientMenu = (AbstractContainerMenu) type.create(id, mc.f_91074_.m_150109_(), extraData);
        // Changes reach the client menu by direct calls within the one JVM, whereas the game's
        // synchronizer sends them to the client as packets.
        serverMenu.m_150416_(new ContainerSynchronizer() {
            public void m_142074_(AbstractContainerMenu menu, int slot, ItemStack stack) { clientMenu.f_38839_.get(slot).m_5852_(stack); }
            public void m_142145_(AbstractContainerMenu menu, ItemStack stack) { clientMenu.m_142503_(stack); }
            public void m_142153_(AbstractContainerMenu menu, int dataId, int value) { clientMenu.m_7511_(dataId, value); }
        });
        MenuScreens.getScreenFactory(type, mc, id, provider.m_5446_()).ifPresent(f -> ((MenuScreens.ScreenConstructor) f).open(provider.m_5446_(), clientMenu, mc));
    }
}
