/*
 * Implements the offering bowl as a block that routes player use to its OfferingBowlBlockEntity.
 * Use is refused while an offering burns. An empty main hand either takes the offering back, when
 * m_6144_ holds, or reports its coin value. A held item is priced through the configured Currency
 * and, if it has value, goes into the bowl as one whole stack. Ticking goes to
 * OfferingBowlBlockEntity.tick, and the contents are dropped when the block is replaced by a
 * different block.
 */
package velvetro.tkvm_enemies.monastery;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import velvetro.tkvm_enemies.conscription.Currency;

/**
 * The offering bowl. Holds things of value, which can be taken back by
 * sneaking with an empty hand.
 */
public class OfferingBowlBlock extends BaseEntityBlock {
    /**
     * Two boxes built once and shared by every state: a narrow foot spanning 6 to 10 on x and z,
     * from 0 to 1 in height, and a wider bowl spanning 3 to 13, from 1 to 4.
     */
    private static final VoxelShape SHAPE = Shapes.m_83110_(
            Block.m_49796_(6, 0, 6, 10, 1, 10),
            Block.m_49796_(3, 1, 3, 13, 4, 13));

    public OfferingBowlBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public @NotNull RenderShape m_7514_(@NotNull BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public @NotNull VoxelShape m_5940_(@NotNull BlockState state, @NotNull BlockGetter level,
            @NotNull BlockPos pos, @NotNull CollisionContext context) {
        // The outline is the same whatever the state, context or contents.
        return SHAPE;
    }

    @Override
    public @Nullable BlockEntity m_142194_(@NotNull BlockPos pos, @NotNull BlockState state) {
        return new OfferingBowlBlockEntity(pos, state);
    }

    @Override
    public @Nullable <T extends BlockEntity> BlockEntityTicker<T> m_142354_(@NotNull Level level,
            @NotNull BlockState state, @NotNull BlockEntityType<T> type) {
        // A ticker is returned only when the type is the registered bowl type, which is why the
        // cast inside the lambda cannot fail.
        return m_152132_(type, MonasteryRegistry.OFFERING_BOWL_BE.get(),
                (l, pos, s, be) -> OfferingBowlBlockEntity.tick(l, pos, s, (OfferingBowlBlockEntity) be));
    }

    @Override
    public @NotNull InteractionResult m_6227_(@NotNull BlockState state, Level level, @NotNull BlockPos pos,
            @NotNull Player player, @NotNull InteractionHand hand, @NotNull BlockHitResult hit) {
        // When m_5776_ holds, the call answers SUCCESS without touching the bowl, so all changes
        // to the contents happen on the other branch.
        if (level.m_5776_()) {
            return InteractionResult.SUCCESS;
        }
        // PASS when the block entity is missing or of another type.
        if (!(level.m_7702_(pos) instanceof OfferingBowlBlockEntity bowl)) {
            return InteractionResult.PASS;
        }
        // This check comes before any hand handling, so nothing can be added or taken back until
        // the burn ends.
        if (bowl.isBurning()) {
            player.m_5661_(Component.m_237113_("The offering is burning.").m_130940_(ChatFormatting.GOLD), true);
            return InteractionResult.CONSUME;
        }

        ItemStack held = player.m_21120_(hand);
        if (held.m_41619_()) {
            // Taking back needs all three conditions. For example, an empty main hand without
            // m_6144_ on a bowl holding items falls through to the value message below.
            if (hand == InteractionHand.MAIN_HAND && player.m_6144_() && !bowl.isEmpty()) {
                bowl.returnTo(player);
                player.m_5661_(Component.m_237113_("You take back your offering.").m_130940_(ChatFormatting.GRAY),
                        true);
                return InteractionResult.CONSUME;
            }
            if (hand == InteractionHand.MAIN_HAND) {
                player.m_5661_(Component.m_237113_(bowl.isEmpty()
                        ? "Place things of value in the bowl, then pray at the cross."
                        : "Offering: " + bowl.offeringValue() + " coins. Sneak with an empty hand to take it back.")
                        .m_130940_(ChatFormatting.GOLD), true);
                return InteractionResult.CONSUME;
            }
            // An empty off hand passes silently, so only the main hand reports the bowl's state.
            return InteractionResult.PASS;
        }

        // Items worth zero or less under the configured Currency are refused, and the held stack
        // is left untouched.
        if (Currency.fromConfig().coinValue(held) <= 0) {
            player.m_5661_(Component.m_237113_("The bowl accepts only things of value.")
                    .m_130940_(ChatFormatting.GRAY), true);
            return InteractionResult.CONSUME;
        }
        // The whole held count goes in as one entry. add fails only when this Item is new and the
        // bowl already holds MAX_KINDS kinds, and in that case the player keeps the stack.
        if (!bowl.add(held.m_41720_(), held.m_41613_())) {
            player.m_5661_(Component.m_237113_("The bowl is full.").m_130940_(ChatFormatting.GRAY), true);
            return InteractionResult.CONSUME;
        }
        // The stack is emptied only after add succeeded. When m_7500_ is true the player keeps the
        // items, but the bowl still records them.
        if (!player.m_7500_()) {
            held.m_41764_(0);
        }
        // The value shown is the bowl's total after this addition, not the worth of the added
        // stack alone.
        player.m_5661_(Component.m_237113_("Offering: " + bowl.offeringValue() + " coins")
                .m_130940_(ChatFormatting.GOLD), true);
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_6810_(BlockState state, @NotNull Level level, @NotNull BlockPos pos,
            BlockState newState, boolean moved) {
        // Contents drop only when the block becomes a different block, not when the same block
        // merely changes state. The drop runs before super so the block entity can still be looked
        // up.
        if (!state.m_60713_(newState.m_60734_())
                && level.m_7702_(pos) instanceof OfferingBowlBlockEntity bowl) {
            bowl.dropContents(level, pos);
        }
        super.m_6810_(state, level, pos, newState, moved);
    }
}
