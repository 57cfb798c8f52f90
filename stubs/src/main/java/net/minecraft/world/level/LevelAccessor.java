/*
 * Stand-in for Minecraft's net.minecraft.world.level.LevelAccessor, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.level;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

public interface LevelAccessor extends BlockGetter {
    /** isClientSide. */
    boolean m_5776_();

    /** getRandom. */
    RandomSource m_213780_();

    default RandomSource getRandom() {
        return m_213780_();
    }

    /** getServer. */
    MinecraftServer m_7654_();

    /** getCurrentDifficultyAt. */
    DifficultyInstance m_6436_(BlockPos pos);

    default DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return m_6436_(pos);
    }

    /** getMaxLocalRawBrightness(pos, skyDarken): no lighting here, so full daylight. */
    default int m_45524_(BlockPos pos, int amount) {
        return 15 - amount;
    }

    /** getEntitiesOfClass. */
    <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter);
}
