package velvetro.tkvm_enemies.init;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import velvetro.tkvm_enemies.menu.ConscriptGearMenu;

/**
 * Declares the mod's menu types. Like the other registers, nothing exists until MENUS is attached
 * to the mod event bus and the menu type registry fills.
 */
public class ModMenus {
   public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "tkvm_enemies");

   /**
    * The conscript gear menu. Forge's factory type lets the client build its copy of the menu from
    * the extra data the server writes when it opens the screen, here the conscript's entity id.
    */
   public static final RegistryObject<MenuType<ConscriptGearMenu>> CONSCRIPT_GEAR = MENUS.register("conscript_gear",
           () -> IForgeMenuType.create(ConscriptGearMenu::new));
}
