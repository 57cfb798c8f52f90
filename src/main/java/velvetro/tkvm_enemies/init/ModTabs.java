package velvetro.tkvm_enemies.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Declares the mod's creative tab. Its contents are read from ModItems when the tab is shown, so
 * every item registered there, weapons, armour and the manuscript alike, appears in it.
 */
public class ModTabs {
   public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, "tkvm_enemies");

   public static final RegistryObject<CreativeModeTab> TKVM_ENEMIES = TABS.register("tkvm_enemies",
           () -> CreativeModeTab.builder()
                   .m_257941_(Component.m_237115_("itemGroup.tkvm_enemies"))
                   .m_257737_(() -> new ItemStack(ModItems.CONSCRIPTION_MANUSCRIPT.get()))
                   .m_257501_((parameters, output) -> {
                      for (RegistryObject<Item> item : ModItems.ITEMS.getEntries()) {
                         output.m_246326_(item.get());
                      }
                   })
                   .m_257652_());
}
