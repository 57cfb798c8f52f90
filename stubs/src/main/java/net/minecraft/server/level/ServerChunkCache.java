/*
 * Stand-in for Minecraft's net.minecraft.server.level.ServerChunkCache, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;

/** Every chunk counts as loaded for blocks; tickets are recorded, keep entities loaded and expire after their type's timeout. */
public class ServerChunkCache {
    private final ServerLevel level;
    private final ChunkGenerator generator;
    public final List<Ticket> tickets = new ArrayList<>();

    /** A ticket added to keep a chunk loaded. */
    public record Ticket(TicketType<?> type, ChunkPos pos, int distance, Object value, long addedAt) {}

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator) {
        this.level = level;
        this.generator = generator;
    }

    public boolean hasChunk(int chunkX, int chunkZ) { return true; }

    /** addRegionTicket. */
    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T value) {
        tickets.add(new Ticket(type, pos, distance, value, level.m_46467_()));
    }

    /** getGenerator. */
    public ChunkGenerator m_8481_() { return generator; }

    /** Host: whether a ticket keeps this chunk loaded (a region ticket loads the chunks within its distance). */
    boolean keepsLoaded(int x, int z) {
        for (Ticket t : tickets) {
            if (Math.max(Math.abs(t.pos().x - x), Math.abs(t.pos().z - z)) <= t.distance()) return true;
        }
        return false;
    }

    /** Host: drops tickets whose time is up. */
    void purgeTickets() {
        long now = level.m_46467_();
        tickets.removeIf(t -> t.type().m_9469_() > 0 && now - t.addedAt() >= t.type().m_9469_());
    }
}
