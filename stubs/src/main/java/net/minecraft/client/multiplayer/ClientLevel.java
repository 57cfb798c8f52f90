/*
 * Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel, not the real class: only what the mod calls, with plain bodies.
 * Shows a server level: its entities, blocks and time are read from it.
 */
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class ClientLevel extends Level {
    private final Level shown;

    public ClientLevel(Level shown) {
        super(shown.m_46472_(), true);
        this.shown = shown;
    }

    /** Host: the server level shown. */
    public Level shown() {
        return shown;
    }

    @Override
    public long m_46467_() {
        return shown.m_46467_();
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return shown.m_8055_(pos);
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return shown.m_7702_(pos);
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        return shown.m_6924_(type, x, z);
    }

    @Override
    public List<Entity> entities() {
        return shown.entities();
    }
}
