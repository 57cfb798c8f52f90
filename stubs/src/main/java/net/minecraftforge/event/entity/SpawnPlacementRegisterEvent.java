/*
 * Stand-in for Forge's net.minecraftforge.event.entity.SpawnPlacementRegisterEvent, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraftforge.event.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.eventbus.api.Event;

/** Fired on the mod bus; the host reads the registrations afterwards. */
public class SpawnPlacementRegisterEvent extends Event {
    public enum Operation { OR, AND, REPLACE }

    public record Registration(EntityType<?> entityType, SpawnPlacements.Type placementType,
                               Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<?> predicate,
                               Operation operation) {}

    private final List<Registration> registrations = new ArrayList<>();

    public <T extends Entity> void register(EntityType<T> entityType, SpawnPlacements.Type placementType,
                                            Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate,
                                            Operation operation) {
        registrations.add(new Registration(entityType, placementType, heightmap, predicate, operation));
    }

    public List<Registration> getRegistrations() {
        return registrations;
    }
}
