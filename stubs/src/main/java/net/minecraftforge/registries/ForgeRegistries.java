/*
 * Stand-in for Forge's net.minecraftforge.registries.ForgeRegistries, not the real class: only what the mod calls, with plain bodies.
 * Every registry, by name; those made for a ResourceKey (DeferredRegister.create) join on first use.
 */
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;

public class ForgeRegistries {
    private static final Map<ResourceLocation, ForgeRegistry<?>> REGISTRIES = new LinkedHashMap<>();

    public static final IForgeRegistry<Block> BLOCKS = byName(new ResourceLocation("minecraft", "block"));
    public static final IForgeRegistry<Item> ITEMS = byName(new ResourceLocation("minecraft", "item"));
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = byName(new ResourceLocation("minecraft", "sound_event"));
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = byName(new ResourceLocation("minecraft", "entity_type"));
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = byName(new ResourceLocation("minecraft", "block_entity_type"));
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = byName(new ResourceLocation("minecraft", "menu"));

    /** Host: the registry of that name, made empty on first request. */
    @SuppressWarnings("unchecked")
    public static synchronized <V> IForgeRegistry<V> byName(ResourceLocation name) {
        return (IForgeRegistry<V>) REGISTRIES.computeIfAbsent(name, ForgeRegistry::new);
    }

    /**
     * Host: posts one RegisterEvent per registry on the mod bus, blocks first and items second as
     * Forge does, so deferred entries can refer to entries of earlier registries.
     */
    public static void postRegisterEvents(IEventBus modBus) {
        List<ForgeRegistry<?>> order;
        synchronized (ForgeRegistries.class) {
            order = new ArrayList<>(REGISTRIES.values());
        }
        for (ForgeRegistry<?> registry : order) modBus.post(new RegisterEvent(registry));
    }
}
