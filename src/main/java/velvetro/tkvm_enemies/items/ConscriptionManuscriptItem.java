/*
 * Item that, when used, plays a sound for the user and, only on the server side with a
 * ServerPlayer, hands that player to ConscriptionManager.sendState, so the conscription screens
 * are opened from server state; its tooltip adds three fixed lines of text.
 */
package velvetro.tkvm_enemies.items;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import velvetro.tkvm_enemies.conscription.ConscriptionManager;

/**
 * The item used to command conscripted soldiers and to hire new ones.
 * Using it sends the conscription state to the player on the server side.
 */
public class ConscriptionManuscriptItem extends Item {
    public ConscriptionManuscriptItem(Properties properties) {
        super(properties);
    }

    @Override
    public @NotNull InteractionResultHolder<ItemStack> m_7203_(@NotNull Level level, @NotNull Player player,
                                                              @NotNull InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The sound is played on both sides at the user's block position, at full volume and
        // normal pitch, before the side check.
        level.m_5594_(player, player.m_20183_(), SoundEvents.f_11713_, SoundSource.PLAYERS, 1.0f, 1.0f);
        // Only the server copy of the level, with a real server player, sends the state; on the
        // client the use does nothing beyond the sound.
        if (!level.m_5776_() && player instanceof ServerPlayer serverPlayer) {
            ConscriptionManager.sendState(serverPlayer, false, true);
        }
        // The held stack is returned unchanged, so using the item never consumes it; the success
        // result carries the level's side flag.
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    @Override
    public void m_7373_(@NotNull ItemStack stack, @Nullable Level level, @NotNull List<Component> tooltip,
                        @NotNull TooltipFlag flag) {
        // The lines are literal text rather than translation keys, gray for the summary and dark
        // gray for the two usage hints.
        tooltip.add(Component.m_237113_("Command your soldiers and hire new ones.").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("Use: orders. Hiring is on its own tab.").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237113_("Pay with iron, gold, emeralds and more.").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
