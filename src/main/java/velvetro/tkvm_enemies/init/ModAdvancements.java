/*
 * Holds the ids of the mod's advancements and awards them on the server by completing every
 * outstanding criterion. grantTiers maps a running count onto tiered ids and passes each reached
 * tier to grant, which resolves the id in the tkvm_enemies namespace and awards whatever criteria
 * remain.
 */
package velvetro.tkvm_enemies.init;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * The mod's advancement keys and their grant logic.
 *
 * The keys are advancement names in the tkvm_enemies namespace. grant() walks an advancement's remaining criteria and
 * satisfies each one.
 */
public final class ModAdvancements {
    public static final String ROOT = "root";
    public static final String HIRE_CONSCRIPT = "hire_conscript";
    public static final String HIRE_AGATHA = "hire_agatha";
    public static final String HIRE_MASON = "hire_mason";
    public static final String HIRE_ELITE = "hire_elite";

    public static final String CONFESS = "confess";
    public static final String DEVILS_ADVOCATE = "devils_advocate";
    public static final String DOUBLE_CROSSER = "double_crosser";
    public static final String HONORED_AGATHA = "honored_agatha";
    public static final String HONORED_MASON = "honored_mason";

    /**
     * When passed to grantTiers, each of these is paired by index with a threshold, so their order
     * in the call must match the order of the thresholds.
     */
    public static final String COMBAT_MEDIC_1 = "combat_medic_1";
    public static final String COMBAT_MEDIC_2 = "combat_medic_2";
    public static final String COMBAT_MEDIC_3 = "combat_medic_3";
    public static final String BENEFACTOR_1 = "benefactor_1";
    public static final String BENEFACTOR_2 = "benefactor_2";
    public static final String BENEFACTOR_3 = "benefactor_3";
    public static final String BROTHERS_IN_ARMS_1 = "brothers_in_arms_1";
    public static final String BROTHERS_IN_ARMS_2 = "brothers_in_arms_2";
    public static final String BROTHERS_IN_ARMS_3 = "brothers_in_arms_3";

    public static final String PUBLIC_ENEMY = "public_enemy";
    public static final String FULLY_STOCKED = "fully_stocked";

    public static final String SACRILEGE = "sacrilege";
    public static final String LION_SLAYER = "lion_slayer";
    public static final String ORDER_BREAKER = "order_breaker";
    public static final String PENITENT = "penitent";
    public static final String MUTINY = "mutiny";

    private ModAdvancements() {}

    /**
     * Grants every tier a count has reached, pairing thresholds and names by index.
     */
    public static void grantTiers(ServerPlayer player, int count, int[] thresholds, String... names) {
        // The loop stops at the shorter of the two arrays, so extra names or thresholds are
        // ignored. Example: count 7 with thresholds {1, 5, 10} grants the first two names and not
        // the third; tiers already held are skipped inside grant.
        for (int i = 0; i < names.length && i < thresholds.length; i++) {
            if (count >= thresholds[i]) {
                grant(player, names[i]);
            }
        }
    }

    /** Grants an advancement by completing each of its criteria. Harmless if already held. */
    public static void grant(ServerPlayer player, String name) {
        Advancement advancement = player.server.getAdvancements()
            .getAdvancement(new ResourceLocation("tkvm_enemies", name));
        // An id with no loaded advancement returns here without awarding anything or reporting an
        // error.
        if (advancement == null) return;

        AdvancementProgress progress = player.getAdvancements().getOrStartProgress(advancement);
        // Completed advancements return early, so calling grant again for the same id, as
        // grantTiers does for every reached tier on each call, does nothing after the first time.
        if (progress.isDone()) return;
        for (String criterion : progress.getRemainingCriteria()) {
            player.getAdvancements().award(advancement, criterion);
        }
    }
}
