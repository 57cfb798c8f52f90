/*
 * Declares the mod's settings as a Forge config spec: the static block defines every value under a
 * named section and then builds SPEC from the shared builder. Each field is a handle read with
 * get() at use time, as RetaliationHandler does with the retarget options, so values come from the
 * loaded config rather than from the defaults written here. Fields are declared in one order but
 * defined in another; the sections in the static block decide the file layout.
 */
package velvetro.tkvm_enemies.init;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    /**
     * BUILDER is declared before the static block, so its initializer runs first and the builder
     * is ready when the block starts defining values.
     */
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec SPEC;

    /**
     * Declared here but defined in the village section; DISTANCE_CHECK below is defined with the
     * patrol settings.
     */
    public static final ForgeConfigSpec.ConfigValue<Boolean> ENABLE_VILLAGE_CLASHES;
    public static final ForgeConfigSpec.IntValue DISTANCE_CHECK;

    // Patrols.
    public static final ForgeConfigSpec.ConfigValue<Boolean> ENABLE_PATROL_SPAWNER;
    /**
     * Allowed range is 200 to 100000 ticks, that is 10 seconds to about 83 minutes at 20 ticks a
     * second.
     */
    public static final ForgeConfigSpec.IntValue PATROL_POLL_INTERVAL;
    public static final ForgeConfigSpec.IntValue PATROL_MIN_DISTANCE;
    /**
     * Each of the two distances is checked only against its own range, and the ranges overlap, so
     * the spec itself does not keep the maximum above the minimum; the same holds for the
     * dual-faction separations.
     */
    public static final ForgeConfigSpec.IntValue PATROL_MAX_DISTANCE;
    /**
     * Chances are doubles limited by the spec to 0.0 through 1.0.
     */
    public static final ForgeConfigSpec.DoubleValue ELITE_PATROL_CHANCE;
    public static final ForgeConfigSpec.DoubleValue DUAL_FACTION_CHANCE;
    public static final ForgeConfigSpec.IntValue DUAL_FACTION_MIN_SEPARATION;
    public static final ForgeConfigSpec.IntValue DUAL_FACTION_MAX_SEPARATION;
    public static final ForgeConfigSpec.DoubleValue PATROL_SPAWN_CHANCE;
    public static final ForgeConfigSpec.ConfigValue<Boolean> SPAWN_NEAR_CREATIVE;
    public static final ForgeConfigSpec.IntValue STRUCTURE_SPAWN_MARGIN;

    // Monastery.
    public static final ForgeConfigSpec.IntValue RESTITUTION_COST_PER_POINT;
    /**
     * With the defaults, one restitution restores at most 3 points, worth 3 × 288 = 864 coin
     * value.
     */
    public static final ForgeConfigSpec.IntValue RESTITUTION_MAX_POINTS;
    /**
     * The upper bound 10080.0 shared by the minute settings is one week (7 × 24 × 60); they are
     * doubles, so fractions of a minute are allowed.
     */
    public static final ForgeConfigSpec.DoubleValue RESTITUTION_COOLDOWN_MINUTES;
    public static final ForgeConfigSpec.DoubleValue MONK_RANGE;
    public static final ForgeConfigSpec.DoubleValue MONK_RESPAWN_MINUTES;
    public static final ForgeConfigSpec.IntValue DESECRATION_PENALTY;
    public static final ForgeConfigSpec.DoubleValue DESECRATION_LOCKOUT_MINUTES;

    public static final ForgeConfigSpec.ConfigValue<Boolean> RETARGET_ON_HIT;
    /**
     * Bounded to 0 through 100 ticks, at most 5 seconds; at 0 the cooldown comparison in
     * RetaliationHandler never blocks a switch, since elapsed game time is not negative.
     */
    public static final ForgeConfigSpec.IntValue RETARGET_COOLDOWN_TICKS;

    // Natural spawns, read by FactionMobCapManager.
    public static final ForgeConfigSpec.DoubleValue FACTION_SPAWN_CHANCE;
    public static final ForgeConfigSpec.IntValue MAX_FACTION_SPAWNS;

    static {
        // Each push opens a section that groups the keys defined after it and must be matched by a
        // pop before the next section is pushed, or that section would be nested inside this one.
        BUILDER.push("Combat Settings");

        // Defaults to on; when off, RetaliationHandler still runs its stuck-strafe check but makes
        // no target switches.
        RETARGET_ON_HIT = BUILDER
            .comment("Faction units (including conscripts) turn on whoever hit them last, even mid-fight.")
            .define("retargetOnHit", true);

        RETARGET_COOLDOWN_TICKS = BUILDER
            .comment("Minimum ticks between target switches while a unit already has a living target. Stops units flip-flopping when several attackers trade hits. 20 = 1 second.")
            .defineInRange("retargetCooldownTicks", 20, 0, 100);

        BUILDER.pop();

        BUILDER.push("Village Clash Settings");

        ENABLE_VILLAGE_CLASHES = BUILDER
            .comment("Should elite forces dynamically clash in villages based on player reputation?")
            .define("enableVillageClashes", true);

        BUILDER.pop();

        BUILDER.push("Patrol Spawner Settings");

        ENABLE_PATROL_SPAWNER = BUILDER
            .comment("Enable the scripted squad-based patrol spawner.")
            .define("enablePatrolSpawner", true);

        DISTANCE_CHECK = BUILDER
            .comment("A patrol won't spawn for a player who already has faction units within this many blocks.")
            .defineInRange("distanceCheck", 128, 16, 512);

        PATROL_POLL_INTERVAL = BUILDER
            .comment("Average ticks between patrol rolls (+/- 25%). 6000 = 5 minutes.")
            .defineInRange("patrolPollInterval", 6000, 200, 100000);

        PATROL_MIN_DISTANCE = BUILDER
            .comment("Minimum blocks from a player a patrol may spawn.")
            .defineInRange("patrolMinDistance", 48, 24, 128);

        PATROL_MAX_DISTANCE = BUILDER
            .comment("Maximum blocks from a player a patrol may spawn.")
            .defineInRange("patrolMaxDistance", 96, 24, 256);

        PATROL_SPAWN_CHANCE = BUILDER
            .comment("Chance (0.0-1.0) that a roll actually spawns a patrol.")
            .defineInRange("patrolSpawnChance", 0.35, 0.0, 1.0);

        SPAWN_NEAR_CREATIVE = BUILDER
            .comment("Allow patrols to spawn around players in creative mode.")
            .define("spawnNearCreative", false);

        STRUCTURE_SPAWN_MARGIN = BUILDER
            .comment("Patrols won't spawn inside generated structures or within this many blocks of their bounds.")
            .defineInRange("structureSpawnMargin", 8, 0, 64);

        ELITE_PATROL_CHANCE = BUILDER
            .comment("Chance (0.0-1.0) a patrol is elite-led instead of standard.")
            .defineInRange("elitePatrolChance", 0.15, 0.0, 1.0);

        DUAL_FACTION_CHANCE = BUILDER
            .comment("Chance (0.0-1.0) a roll spawns both factions to clash instead of one.")
            .defineInRange("dualFactionChance", 0.20, 0.0, 1.0);

        DUAL_FACTION_MIN_SEPARATION = BUILDER
            .comment("Minimum blocks apart the two clashing squads spawn.")
            .defineInRange("dualFactionMinSeparation", 10, 4, 64);

        DUAL_FACTION_MAX_SEPARATION = BUILDER
            .comment("Maximum blocks apart the two clashing squads spawn.")
            .defineInRange("dualFactionMaxSeparation", 18, 4, 128);

        BUILDER.pop();

        BUILDER.push("Natural Spawn Settings");

        FACTION_SPAWN_CHANCE = BUILDER
            .comment("Chance (0.0-1.0) that a natural or chunk-generation spawn of this mod's mobs goes through. 1.0 never cancels.")
            .defineInRange("factionSpawnChance", 0.3, 0.0, 1.0);

        MAX_FACTION_SPAWNS = BUILDER
            .comment("No natural spawn of this mod's mobs while this many of them stand within 64 blocks.")
            .defineInRange("maxFactionSpawns", 10, 0, 1000);

        BUILDER.pop();

        BUILDER.push("Monastery Settings");

        // The range starts at 1, so the cost per point can never be zero.
        RESTITUTION_COST_PER_POINT = BUILDER
            .comment("Coin value burned per point of standing restored. 288 = 2 diamonds (32 iron ingots).")
            .defineInRange("costPerPoint", 288, 1, 1000000);

        RESTITUTION_MAX_POINTS = BUILDER
            .comment("Most points one restitution can restore before the cooldown starts. Extra value is kept toward the next one.")
            .defineInRange("maxPointsPerRestitution", 3, 1, 16);

        RESTITUTION_COOLDOWN_MINUTES = BUILDER
            .comment("Real-time minutes before a player can make restitution with the same faction again. 20 = one Minecraft day.")
            .defineInRange("cooldownMinutes", 20.0, 0.0, 10080.0);

        MONK_RANGE = BUILDER
            .comment("How close a monk must be to the golden cross for a confession to be heard.")
            .defineInRange("monkRange", 16.0, 2.0, 64.0);

        MONK_RESPAWN_MINUTES = BUILDER
            .comment("Once a shrine's monks are all gone, real-time minutes (with the area loaded) before a new monk arrives. 0 = never.")
            .defineInRange("monkRespawnMinutes", 10.0, 0.0, 10080.0);

        DESECRATION_PENALTY = BUILDER
            .comment("Standing lost with both factions when you (or your team) kill a monk.")
            .defineInRange("desecrationPenalty", 2, 0, 16);

        DESECRATION_LOCKOUT_MINUTES = BUILDER
            .comment("Real-time minutes during which no monastery will accept restitution after killing a monk. 60 = three Minecraft days.")
            .defineInRange("desecrationLockoutMinutes", 60.0, 0.0, 10080.0);

        BUILDER.pop();

        // build() comes last, after every push has been popped; values defined after this call
        // would not be part of SPEC.
        SPEC = BUILDER.build();
    }
}
