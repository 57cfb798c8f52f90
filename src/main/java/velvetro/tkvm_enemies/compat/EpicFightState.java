/*
 * Reads and resets Epic Fight strafing time on a mob's LivingEntityPatch through reflection. It
 * looks up a public getStrafingTime/setStrafingTime pair for each patch class and caches the
 * result in a concurrent map. Failures during invoke are thrown on to CombatState, which then
 * stops calling in.
 */
package velvetro.tkvm_enemies.compat;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Mob;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * The Epic Fight half of {@link CombatState}.
 */
final class EpicFightState {
    /**
     * Shared marker for a patch class without a usable pair, compared by identity. Caching it
     * instead of null matters because computeIfAbsent records no entry for a null result, so the
     * lookup would repeat on every call.
     */
    private static final Method[] ABSENT = new Method[0];
    private static final Map<Class<?>, Method[]> STRAFE_METHODS = new ConcurrentHashMap<>();

    private EpicFightState() {
    }

    static boolean clearStuckStrafe(Mob mob) throws ReflectiveOperationException {
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(mob, LivingEntityPatch.class);
        if (patch == null) {
            return false;
        }
        // methods[0] is the getter and methods[1] the setter, in the order strafeMethods builds
        // them.
        Method[] methods = strafeMethods(patch.getClass());
        if (methods == ABSENT) {
            return false;
        }
        // invoke returns a boxed Integer, which the cast unboxes; zero and negative values are
        // left untouched.
        if ((int) methods[0].invoke(patch) <= 0) {
            return false;
        }
        // Only a positive strafing time is reset.
        methods[1].invoke(patch, 0);
        return true;
    }

    private static Method[] strafeMethods(Class<?> patchClass) {
        return STRAFE_METHODS.computeIfAbsent(patchClass, type -> {
            try {
                // Looked up once per patch class; ABSENT when the getter/setter pair is missing
                // or the getter does not return an int.
                Method get = type.getMethod("getStrafingTime");
                // A missing setter throws NoSuchMethodException and becomes ABSENT, just like a
                // missing getter. getMethod finds only public methods, inherited ones included.
                Method set = type.getMethod("setStrafingTime", int.class);
                if (get.getReturnType() != int.class) {
                    return ABSENT;
                }
                return new Method[] { get, set };
            } catch (ReflectiveOperationException | SecurityException e) {
                return ABSENT;
            }
        });
    }
}
