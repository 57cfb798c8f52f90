/*
 * Wraps the call into EpicFightState. It returns false at once when Epic Fight is not loaded, and
 * the first error of any kind switches it off until the class is loaded again.
 */
package velvetro.tkvm_enemies.compat;

import com.mojang.logging.LogUtils;

import net.minecraft.world.entity.Mob;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

/**
 * Clears strafing time that Epic Fight leaves on a conscript, so it does not stay stuck after
 * combat. Does nothing without Epic Fight.
 */
public final class CombatState {
    /**
     * Read once when the class loads, so loading Epic Fight later is not noticed.
     */
    private static final boolean EPIC_FIGHT = ModList.get().isLoaded("epicfight");
    private static boolean broken;
    private static final Logger LOGGER = LogUtils.getLogger();

    private CombatState() {
    }

    /**
     * Zeroes the mob's leftover Epic Fight strafing time if it has any, touching nothing otherwise.
     *
     * Returns whether it acted.
     */
    public static boolean clearStuckStrafe(Mob mob) {
        if (!EPIC_FIGHT || broken) {
            return false;
        }
        try {
            // Catching Throwable rather than Exception also covers errors such as
            // NoClassDefFoundError, not just the reflective failures EpicFightState declares.
            return EpicFightState.clearStuckStrafe(mob);
        } catch (Throwable t) {
            // After the first failure the fix stays off for the rest of the session.
            broken = true;
            LOGGER.warn(
                    "[Conscripts] could not reset leftover strafe time; the stuck-after-combat fix is off", t);
            return false;
        }
    }
}
