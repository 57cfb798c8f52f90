/*
 * Declares the mod's structure types through a deferred register in the tkvm_enemies namespace,
 * with one entry, flat_fort, whose type returns FlatJigsawStructure's codec.
 */
package velvetro.tkvm_enemies.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import velvetro.tkvm_enemies.world.structure.FlatJigsawStructure;

public class ModStructures {

    public static final DeferredRegister<StructureType<?>> STRUCTURES =
            DeferredRegister.create(Registries.f_256938_, "tkvm_enemies");

    // Register the structure type backed by the structure's codec
    public static final RegistryObject<StructureType<FlatJigsawStructure>> FLAT_FORT =
            STRUCTURES.register("flat_fort", () -> () -> FlatJigsawStructure.CODEC);

    /**
     * Attaches the register to the given bus; without this call the flat_fort entry is never added
     * to the game's registry.
     */
    public static void register(IEventBus eventBus) {
        STRUCTURES.register(eventBus);
    }
}
