/*
 * Registers an operator-only /tkvm_enemies debug spawn command that places a test army of faction
 * units ahead of the executing player. spawnArmy builds three rows across the player's view from
 * the player's position and yaw, rolls distinct units per row through
 * FactionPatrolSpawner.rollUnit, and places each one through spawn. spawn puts one mob on the
 * surface of a loaded column and finalises it as a command spawn. The count of placed units is
 * reported back as the command result.
 */
package velvetro.tkvm_enemies.event;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import velvetro.tkvm_enemies.init.ModTags;

/**
 * The {@code /tkvm_enemies} command tree. Everything here is <b>debug-level only</b>:
 * the whole tree sits under a {@code debug} literal that requires operator (level-2)
 * permission. It exists to exercise things like {@link FactionPatrolSpawner}'s units.
 *
 *   /tkvm_enemies debug spawn mason_army
 *   /tkvm_enemies debug spawn agatha_army
 */
@Mod.EventBusSubscriber(modid = "tkvm_enemies", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DebugCommands {

    // --- army spawn-point layout, measured from the executing player ---

    /** Rows of the army, side by side across the player's field of view. */
    private static final int GROUPS = 3;
    /** How far ahead of the player the army appears. */
    private static final double FORWARD_DISTANCE = 32.0;
    /** Distance between adjacent rows. */
    private static final double GROUP_SPACING = 14.0;
    /** Radius of the ring the non-elite units occupy around their row's centre point. */
    private static final double GROUP_RADIUS = 2.0;
    /** Units per row. */
    private static final int GROUP_SIZE = 3;

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The permission check sits on the debug literal, so every subcommand below it inherits
        // it; the two army literals differ only in the agatha flag.
        event.getDispatcher().register(Commands.m_82127_("tkvm_enemies")
                .then(Commands.m_82127_("debug")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82127_("spawn")
                                .then(Commands.m_82127_("mason_army")
                                        .executes(context -> spawnArmy(context.getSource(), false)))
                                .then(Commands.m_82127_("agatha_army")
                                        .executes(context -> spawnArmy(context.getSource(), true))))));
    }

    /**
     * Spawns {@link #GROUPS} rows of {@link #GROUP_SIZE} units on a line
     * {@link #FORWARD_DISTANCE} ahead of the player, with the player's own horizontal facing
     * as the line's depth axis and a horizontal perpendicular as its width axis, measured once
     * at command time. Every unit is spawned facing the executing player.
     *
     * Returns the count of units actually spawned; 0 means nothing could be placed.
     */
    private static int spawnArmy(CommandSourceStack source, boolean agatha) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        ServerLevel level = player.m_284548_();
        // This is the level's own random source, so army rolls share it with other users of that
        // level.
        RandomSource random = level.f_46441_;

        // Yaw 0 gives forward (0, 1) and perpendicular (-1, 0), and both stay horizontal whatever
        // the pitch.
        double yaw = Math.toRadians(player.m_146908_());
        double forwardX = -Math.sin(yaw);
        double forwardZ = Math.cos(yaw);
        double rightX = -forwardZ;
        double rightZ = forwardX;
        // The player's yaw plus 180 degrees is the opposite heading, so spawned units look back at
        // the player.
        float facePlayer = Mth.m_14177_(player.m_146908_() + 180.0F);
        int spawned = 0;
        int groups = 0;

        for (int g = 0; g < GROUPS; g++) {
            // With GROUPS 3 this yields offsets -14, 0 and 14, which centres the middle row
            // straight ahead.
            double side = (g - 1) * GROUP_SPACING;
            double centreX = player.m_20185_() + forwardX * FORWARD_DISTANCE + rightX * side;
            double centreZ = player.m_20189_() + forwardZ * FORWARD_DISTANCE + rightZ * side;

            // This turns false once an elite in the row has actually been placed and is passed to
            // every later roll for the row; a failed elite spawn leaves it true.
            boolean eliteAvailable = true;
            int placed = 0;
            // Members are kept distinct within a row, rerolling up to 20 times on a duplicate.
            Set<EntityType<?>> inGroup = new HashSet<>();
            for (int i = 0; i < GROUP_SIZE; i++) {
                EntityType<? extends Mob> type = FactionPatrolSpawner.rollUnit(random, agatha, eliteAvailable);
                // If 20 rerolls still give a duplicate, the duplicate is kept and the set add does
                // nothing.
                for (int tries = 0; tries < 20 && inGroup.contains(type); tries++) {
                    type = FactionPatrolSpawner.rollUnit(random, agatha, eliteAvailable);
                }
                inGroup.add(type);
                boolean elite = type.m_204039_(ModTags.Entities.ELITE_UNITS);

                // An elite stands at the row centre; the other units form a ring around it.
                double angle = 2 * Math.PI * i / GROUP_SIZE;
                double x = elite ? centreX : centreX + Math.sin(angle) * GROUP_RADIUS;
                double z = elite ? centreZ : centreZ + Math.cos(angle) * GROUP_RADIUS;

                if (spawn(level, type, x, z, facePlayer)) {
                    placed++;
                    if (elite) {
                        eliteAvailable = false;
                    }
                }
            }
            // A row counts as a group only if at least one of its units was placed.
            if (placed > 0) {
                groups++;
            }
            spawned += placed;
        }

        if (spawned == 0) {
            source.m_81352_(Component.m_237113_(
                    "Nothing could be spawned: the area " + (int) FORWARD_DISTANCE + " blocks ahead isn't loaded."));
            return 0;
        }

        // These copies are effectively final so the message lambda can capture them; spawned
        // itself is reassigned in the loop.
        int total = spawned;
        int groupCount = groups;
        source.m_288197_(() -> Component.m_237113_("Spawned " + (agatha ? "an Agathian" : "a Mason") + " army: "
                                                 + total + " units in " + groupCount + " groups, " + (int) FORWARD_DISTANCE
                                                 + " blocks ahead.")
                        .m_130940_(agatha ? ChatFormatting.BLUE : ChatFormatting.DARK_RED),
                true);
        return spawned;
    }

    /** Spawns one mob on the surface at x/z facing {@code yaw}; false if the column isn't loaded or the spawn fails. */
    private static boolean spawn(ServerLevel level, EntityType<? extends Mob> type, double x, double z, float yaw) {
        // Only x and z matter here, because y is taken from the heightmap afterwards.
        BlockPos column = BlockPos.m_274561_(x, 0.0, z);
        // Skip columns whose chunk isn't loaded.
        if (!level.m_46805_(column)) {
            return false;
        }
        // The unit stands on the highest motion-blocking block, with leaves ignored.
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, column.m_123341_(), column.m_123343_());
        Mob mob = type.m_20615_(level);
        if (mob == null) {
            return false;
        }
        // The pitch is zero and the yaw is the supplied heading back towards the player.
        mob.m_7678_(x, y, z, yaw, 0.0F);

        // Set the head yaw too, so the unit faces the player from the start.
        mob.m_5616_(yaw);

        // Run the normal spawn finalisation as a command spawn.
        mob.m_6518_(level, level.m_6436_(mob.m_20183_()), MobSpawnType.COMMAND, null, null);

        return level.m_7967_(mob);
    }
}
