/*
 * Registers two command trees on the server dispatcher and keeps all state in the calling player's
 * persistent data. The clash command finds a villager near the caller and has
 * VillageClashManager.spawnEliteForce place two forces around it. The tkvm_enemies subcommands
 * either zero a fixed set of reputation and pool keys or flip an alliance flag that
 * FriendlyFireToggle.isEnabled reads back. Every handler returns 1 on success and 0 on failure,
 * and its catch answers with the same player-only message; the clash command's catch takes only a
 * missing player.
 */
package velvetro.tkvm_enemies.event;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Subscribed on the Forge bus, so the static handler below is called when commands are registered.
 */
@Mod.EventBusSubscriber(modid = "tkvm_enemies", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModCommands {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // The requires predicate is tested with 2 against each source; sources that fail it cannot
        // run the command.
        dispatcher.register(Commands.m_82127_("tkvm_forceclash")
                .requires(source -> source.m_6761_(2))
                .executes(context -> {
                    CommandSourceStack source = context.getSource();
                    try {
                        ServerPlayer player = source.m_81375_();
                        // Villagers are gathered from a box grown by 64.0 around the player's
                        // bounds, which the failure message below calls 64 blocks.
                        List<Villager> villagers = player.m_284548_().m_45976_(Villager.class, player.m_20191_().m_82400_(64.0));

                        // An empty list ends the command with 0 and an error reply, before
                        // anything is spawned.
                        if (villagers.isEmpty()) {
                            source.m_81352_(Component.m_237113_("Clash failed: No villagers found within 64 blocks!"));
                            return 0;
                        }

                        // Only the first villager in the returned list becomes the center, so list
                        // order decides which one is used when several are near.
                        Villager center = villagers.get(0);

                        // Both forces use the same center, offset by -40 and +40 in the last
                        // coordinate, and pass true and false respectively as the final argument.
                        VillageClashManager.spawnEliteForce(player.m_284548_(), center.m_20183_().m_7918_(0, 0, -40), true);
                        VillageClashManager.spawnEliteForce(player.m_284548_(), center.m_20183_().m_7918_(0, 0, 40), false);

                        source.m_288197_(() -> Component.m_237113_("Village clash successfully initiated!"), true);
                        return 1;
                    } catch (CommandSyntaxException e) {
                        // Only a source without a player ends up here; any other failure goes on
                        // to the dispatcher with its own message.
                        source.m_81352_(Component.m_237113_("This command must be executed by a player."));
                        return 0;
                    }
                }));
        // The root has two branches: reset_reputation, gated by the same predicate as the clash
        // command, and ally with agatha and mason leaves that have no requires check.
        dispatcher.register(Commands.m_82127_("tkvm_enemies")
                .then(Commands.m_82127_("reset_reputation")
                        .requires(source -> source.m_6761_(2))
                        .executes(context -> {
                            try {
                                ServerPlayer player = context.getSource().m_81375_();
                                // The reset writes zero or false under ten fixed names rather than
                                // removing them; reputations, tribute and battle aid are stored as
                                // ints, healing pools as floats, the Enemy flags as booleans, under
                                // the keys ConscriptFaction names.
                                player.getPersistentData().m_128405_("AgathaReputation", 0);
                                player.getPersistentData().m_128405_("MasonReputation", 0);
                                player.getPersistentData().m_128350_("AgathaHealing", 0.0F);
                                player.getPersistentData().m_128350_("MasonHealing", 0.0F);
                                player.getPersistentData().m_128405_("AgathaTribute", 0);
                                player.getPersistentData().m_128405_("MasonTribute", 0);
                                player.getPersistentData().m_128405_("AgathaAssist", 0);
                                player.getPersistentData().m_128405_("MasonAssist", 0);
                                player.getPersistentData().m_128379_("AgathaEnemy", false);
                                player.getPersistentData().m_128379_("MasonEnemy", false);
                                context.getSource().m_288197_(() -> Component.m_237113_("Your faction reputations and hidden pools have been completely reset!").m_130940_(ChatFormatting.YELLOW), false);
                                return 1;
                            } catch (Exception e) {
                                context.getSource().m_81352_(Component.m_237113_("This command must be executed by a player."));
                                return 0;
                            }
                        }))
                .then(Commands.m_82127_("ally")
                        .then(Commands.m_82127_("agatha")
                                .executes(context -> toggleAllied(context.getSource(), "TkvmAlliedAgatha", "Agathian", ChatFormatting.BLUE)))
                        .then(Commands.m_82127_("mason")
                                .executes(context -> toggleAllied(context.getSource(), "TkvmAlliedMason", "Mason", ChatFormatting.DARK_RED)))));
    }

    /**
     * Reads the current state through FriendlyFireToggle.isEnabled, stores its negation under the
     * tag, then reports it; if isEnabled returns false for TkvmAlliedAgatha, true is stored and
     * the message reads "Allied: Agathian troops will not take damage."
     */
    private static int toggleAllied(CommandSourceStack source, String tag, String factionName, ChatFormatting color) {
        try {
            ServerPlayer player = source.m_81375_();
            boolean newState = !FriendlyFireToggle.isEnabled(player, tag);

            player.getPersistentData().m_128379_(tag, newState);

            // The message joins three parts: the state word in green or yellow, the faction troops
            // in the given color, and a gray consequence clause.
            source.m_288197_(() -> Component.m_237113_(newState ? "Allied: " : "Attackable: ").m_130940_(newState ? ChatFormatting.GREEN : ChatFormatting.YELLOW)
                    .m_7220_(Component.m_237113_(factionName + " troops").m_130940_(color))
                    .m_7220_(Component.m_237113_(newState ? " will not take damage." : " can be hurt.").m_130940_(ChatFormatting.GRAY)), false);
            return 1;
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("This command must be executed by a player."));
            return 0;
        }
    }
}
