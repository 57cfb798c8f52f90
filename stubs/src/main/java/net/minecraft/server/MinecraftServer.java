/*
 * Stand-in for Minecraft's net.minecraft.server.MinecraftServer, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartingEvent;

/** The server: an overworld and a nether, the player list, commands and advancements; ticks on demand. */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final GameRules gameRules = new GameRules();
    private int tickCount;

    public MinecraftServer() {
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER));
    }

    /** Host: registers the commands and posts ServerStartingEvent, as the server does when it starts. */
    public void start() {
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(this));
    }

    /** Host: one server tick: the tick events around each level's tick. */
    public void tickServer() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels.values()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            level.m_8793_(() -> true);
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        }
        for (ServerLevel level : levels.values()) level.updateLoadedChunks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** getPlayerList. */
    public PlayerList m_6846_() { return playerList; }

    /** overworld. */
    public ServerLevel m_129783_() { return levels.get(Level.OVERWORLD); }

    /** getLevel. */
    public ServerLevel m_129880_(ResourceKey<Level> dimension) { return levels.get(dimension); }

    /** getTickCount. */
    public int m_129921_() { return tickCount; }

    /** getCommands. */
    public Commands m_129892_() { return commands; }

    /** getGameRules. */
    public GameRules m_129900_() { return gameRules; }

    public ServerAdvancementManager getAdvancements() { return advancements; }
}
