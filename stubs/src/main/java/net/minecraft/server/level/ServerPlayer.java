/*
 * Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.level.levelgen.Heightmap;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final MinecraftServer f_8924_;
    public final MinecraftServer server;
    private int containerCounter;
    private int permissionLevel;
    private boolean spectator;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, new BlockPos(0, level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 0, 0), 0), 0f, profile);
        this.f_8924_ = server;
        this.server = server;
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    public PlayerAdvancements getAdvancements() {
        return f_8924_.m_6846_().m_11296_(this);
    }

    /** nextContainerCounter: the id for the next menu this player opens. */
    public int m_9217_() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }

    @Override
    public boolean m_5833_() {
        return spectator;
    }

    @Override
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    /** createCommandSourceStack: commands typed by this player run with its permission level. */
    public net.minecraft.commands.CommandSourceStack m_20203_() {
        return new net.minecraft.commands.CommandSourceStack(this, permissionLevel);
    }

    /** teleportTo another (or the same) level: the player leaves the old level's list and joins the new one. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yaw, float pitch) {
        ServerLevel from = m_284548_();
        m_7678_(x, y, z, yaw, pitch);
        if (level == from) return;
        from.removeEntity(this);
        level.m_7967_(this);
    }

    /** Host hook: the operator permission level (0-4) this player's commands run with. */
    public int permissionLevel() {
        return permissionLevel;
    }

    public void setPermissionLevel(int level) {
        this.permissionLevel = level;
    }

    /** Host hook: switches between creative, spectator and survival play. */
    public void setGameMode(boolean creative, boolean spectator) {
        m_150110_().f_35937_ = creative;
        m_150110_().f_35934_ = creative;
        this.spectator = spectator;
    }
}
