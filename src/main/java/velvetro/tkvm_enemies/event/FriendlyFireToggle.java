/*
 * Lets a player ally with a faction, cancelling any attack they make on that faction's mobs while
 * the flag is set. Each flag is a boolean in the player's persistent NBT under AGATHA_TAG or
 * MASON_TAG and is read through isEnabled. Each blocked hit also updates per-faction counters in
 * the same NBT, which rate-limit an action-bar reminder. Both flags are copied to the new player
 * entity on clone, and a login message tells players how to toggle them.
 */
package velvetro.tkvm_enemies.event;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import velvetro.tkvm_enemies.init.ModTags;

@Mod.EventBusSubscriber(modid = "tkvm_enemies", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class FriendlyFireToggle {

    /**
     * NBT keys for the ally flags; a missing key reads as false, so players start unallied.
     */
    public static final String AGATHA_TAG = "TkvmAlliedAgatha";
    public static final String MASON_TAG = "TkvmAlliedMason";

    /**
     * Three blocked hits close together trigger a reminder.
     */
    private static final int HITS_BEFORE_WARNING = 3;

    /**
     * A hit within 100 ticks (5 seconds at 20 ticks per second) of the previous one extends the
     * streak; a later hit starts a new one.
     */
    private static final long HIT_WINDOW_TICKS = 100L;

    /**
     * At most one reminder every 600 ticks, 30 seconds, per faction.
     */
    private static final long WARNING_COOLDOWN_TICKS = 600L;

    public static boolean isEnabled(Player player, String tag) {
        return player.getPersistentData().getBoolean(tag);
    }

    @SubscribeEvent
    public static void onAttackFactionMob(LivingAttackEvent event) {
        if (event.getEntity().level().isClientSide) return;
        // Uses the damage source's causing entity, so a player's projectiles are blocked along
        // with melee.
        if (!(event.getSource().getEntity() instanceof Player player)) return;

        EntityType<?> type = event.getEntity().getType();
        // Agatha is tested first, so a type carrying both tags is handled as Agatha.
        if (type.is(ModTags.Entities.AGATHA_FACTION) && isEnabled(player, AGATHA_TAG)) {
            // Cancelling the attack event stops the hit before any damage is applied.
            event.setCanceled(true);
            registerBlockedHit(player, "Agatha", "Agathians", ChatFormatting.BLUE);
        } else if (type.is(ModTags.Entities.MASON_FACTION) && isEnabled(player, MASON_TAG)) {
            event.setCanceled(true);
            registerBlockedHit(player, "Mason", "Masons", ChatFormatting.DARK_RED);
        }
    }

    private static void registerBlockedHit(Player player, String keyPrefix, String factionName, ChatFormatting factionColor) {
        CompoundTag data = player.getPersistentData();
        // Keys are built per faction, e.g. "TkvmAgathaBlockedHits", so each faction keeps separate
        // counters.
        String countKey = "Tkvm" + keyPrefix + "BlockedHits";
        String lastHitKey = "Tkvm" + keyPrefix + "LastBlockedHit";
        String lastWarnKey = "Tkvm" + keyPrefix + "LastFFWarning";

        long now = player.level().getGameTime();
        long lastHit = data.getLong(lastHitKey);
        // Hits 0, 40 and 90 give counts 1, 2, 3; a hit at 250 after one at 90 restarts at 1. A
        // missing lastHit reads as 0.
        int count = (now - lastHit <= HIT_WINDOW_TICKS) ? data.getInt(countKey) + 1 : 1;
        data.putLong(lastHitKey, now);

        if (count >= HITS_BEFORE_WARNING) {
            // Resets even when the cooldown suppresses the message, so the next reminder needs
            // three more quick hits.
            count = 0;
            if (now - data.getLong(lastWarnKey) >= WARNING_COOLDOWN_TICKS) {
                data.putLong(lastWarnKey, now);
                Component message = Component.literal(factionName)
                        .withStyle(factionColor, ChatFormatting.BOLD)
                        .append(Component.literal(" currently allied").withStyle(ChatFormatting.YELLOW));
                // Passing true shows the text on the action bar instead of in chat.
                player.displayClientMessage(message, true);
            }
        }
        data.putInt(countKey, count);
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity().level().isClientSide) return;

        event.getEntity().sendSystemMessage(
                Component.literal("TKVM ENEMIES: ")
                        .withStyle(ChatFormatting.BLUE, ChatFormatting.BOLD)
                        .append(Component.literal("You can toggle ally/attackable status with ").withStyle(ChatFormatting.GRAY))
                        .append(Component.literal("/tkvm_enemies ally \"faction\"").withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD, ChatFormatting.UNDERLINE))
                        .append(Component.literal(" or the ").withStyle(ChatFormatting.GRAY))
                        .append(Component.literal("Conscription Manuscript").withStyle(ChatFormatting.GRAY, ChatFormatting.BOLD))
        );
    }

    /**
     * Only the two ally flags are copied; the hit counters and warning times are not carried over
     * to the new entity.
     */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        CompoundTag oldData = event.getOriginal().getPersistentData();
        CompoundTag newData = event.getEntity().getPersistentData();
        newData.putBoolean(AGATHA_TAG, oldData.getBoolean(AGATHA_TAG));
        newData.putBoolean(MASON_TAG, oldData.getBoolean(MASON_TAG));
    }
}
