/*
 * Client-only mod-bus handlers: one registers the ModKeys.ALIGN key mapping with the game, the
 * other pairs each ModArmorModels layer location with the factory method that supplies its
 * definition.
 */
package velvetro.tkvm_enemies.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import velvetro.tkvm_enemies.Tkvm_enemies;
import velvetro.tkvm_enemies.client.model.ModArmorModels;

@Mod.EventBusSubscriber(modid = Tkvm_enemies.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientEvents {

    @SubscribeEvent
    public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        // A mapping is only known to the game once registered through this event, so ALIGN must be
        // added here before any code can use it.
        event.register(ModKeys.ALIGN);
    }

    @SubscribeEvent
    public static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Mirrors the list in Tkvm_enemies.ClientModEvents; both handlers receive the same
        // RegisterLayerDefinitions event on the mod bus.
        event.registerLayerDefinition(ModArmorModels.GENERIC_OUTER, ModArmorModels::createGenericOuterLayer);
        event.registerLayerDefinition(ModArmorModels.GENERIC_INNER, ModArmorModels::createGenericInnerLayer);
        event.registerLayerDefinition(ModArmorModels.VANGUARD_HELMET, ModArmorModels::createVanguardHelmetLayer);
        event.registerLayerDefinition(ModArmorModels.MASON_KNIGHT_HELMET, ModArmorModels::createMasonKnightHelmetLayer);
        event.registerLayerDefinition(ModArmorModels.AGATHA_KNIGHT_HELMET, ModArmorModels::createAgathaKnightHelmetLayer);
        event.registerLayerDefinition(ModArmorModels.ELITE_AGATHA_HELMET, ModArmorModels::createEliteAgathaHelmetLayer);
        event.registerLayerDefinition(ModArmorModels.MASON_ARCHER_HELMET, ModArmorModels::createMasonArcherHelmetLayer);
        event.registerLayerDefinition(ModArmorModels.AGATHA_ARCHER_HELMET, ModArmorModels::createAgathaArcherHelmetLayer);
        event.registerLayerDefinition(ModArmorModels.AGATHA_MAA_HELMET, ModArmorModels::createAgathaMAAHelmetLayer);
        event.registerLayerDefinition(ModArmorModels.ELITE_MASON_KNIGHT_HELMET, ModArmorModels::createEliteMasonKnightHelmetLayer);
    }
}
