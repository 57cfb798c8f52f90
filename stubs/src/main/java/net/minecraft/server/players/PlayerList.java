/*
 * Stand-in for Minecraft's net.minecraft.server.players.PlayerList, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** Host: a player logs in: listed, added to the level, PlayerLoggedInEvent posted. */
    public void placeNewPlayer(ServerPlayer player, ServerLevel level) {
        players.add(player);
        level.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** remove: PlayerLoggedOutEvent posted, then the player leaves the list and its level. */
    public void m_11286_(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        player.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }

    /**
     * respawn: a new player object with the same profile and permission replaces the old one at the world spawn;
     * Clone then PlayerRespawnEvent are posted, as Forge does.
     */
    public ServerPlayer m_11236_(ServerPlayer old, boolean keepEverything) {
        ServerLevel level = server.m_129783_();
        old.m_9236_().removeEntity(old);
        players.remove(old);
        ServerPlayer player = new ServerPlayer(server, level, old.m_36316_());
        player.setPermissionLevel(old.permissionLevel());
        player.m_6034_(0.5, level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE, 0, 0), 0.5);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, !keepEverything));
        players.add(player);
        level.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        return player;
    }

    /** getPlayers. */
    public List<ServerPlayer> m_11314_() { return players; }

    /** getPlayer by UUID. */
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    /** broadcastSystemMessage. */
    public void m_240416_(Component message, boolean overlay) {
        for (ServerPlayer p : players) p.m_213846_(message);
    }

    /** getPlayerAdvancements: kept by UUID, so progress outlives respawns and relogs. */
    public PlayerAdvancements m_11296_(ServerPlayer player) {
        return advancements.computeIfAbsent(player.m_20148_(), id -> new PlayerAdvancements(player));
    }

    public MinecraftServer getServer() { return server; }
}
