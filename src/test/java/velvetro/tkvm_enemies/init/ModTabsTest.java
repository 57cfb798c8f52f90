/*
 * Starts one Play before all tests so that the loader has filled the creative tabs, then reads
 * their contents from StandInLoader.TAB_CONTENTS. It checks the mod's own tab title and item list
 * against the ModItems registry, and checks that the monastery items sit only in two vanilla tabs.
 */
package velvetro.tkvm_enemies.init;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import example.Play;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import velvetro.tkvm_enemies.monastery.MonasteryRegistry;

/** The creative tabs as the loader filled them, the mod's own tab and the monastery items in vanilla tabs. */
class ModTabsTest {
    @BeforeAll
    static void start() throws Exception {
        new Play();
    }

    @Test
    void theModsTabHoldsEveryModItemAndTheMonasteryItemsGoToTheirVanillaTabs() {
        CreativeModeTab tab = ModTabs.TKVM_ENEMIES.get();
        assertEquals("TKVM Enemies", tab.m_40786_().getString());
        Map<ResourceKey<CreativeModeTab>, List<Item>> tabs = StandInLoader.TAB_CONTENTS;
        List<Item> items = tabs.get(ResourceKey.m_135785_(Registries.f_279569_, new ResourceLocation("tkvm_enemies", "tkvm_enemies")));
        // List equality means the mod tab holds every registered mod item in registration order,
        // with nothing extra.
        assertEquals(ModItems.ITEMS.getEntries().stream().map(RegistryObject::get).toList(), items);
        assertTrue(items.contains(ModItems.CONSCRIPTION_MANUSCRIPT.get()));

        // Exact lists: the two monastery block items make up the whole of one vanilla tab's
        // additions, and the monk spawn egg is the only entry in another.
        assertEquals(List.of(MonasteryRegistry.GOLDEN_CROSS_ITEM.get(), MonasteryRegistry.OFFERING_BOWL_ITEM.get()),
                tabs.get(CreativeModeTabs.f_256791_));
        assertEquals(List.of(MonasteryRegistry.MONK_SPAWN_EGG.get()), tabs.get(CreativeModeTabs.f_256731_));
        assertFalse(items.contains(MonasteryRegistry.MONK_SPAWN_EGG.get()), "the monastery items are not the mod tab's");
    }
}
