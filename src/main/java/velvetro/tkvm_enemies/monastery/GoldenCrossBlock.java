/*
 * Defines a horizontally facing cross block that owns a GoldenCrossBlockEntity at its position and
 * forwards main-hand use to RestitutionManager.pray on the server. The facing is stored as block
 * state and set at placement. That facing picks one of two precomputed outlines, so the arms
 * always run across the facing axis. The block entity's serverTick runs through the ticker
 * returned here, and only on the server.
 */
package velvetro.tkvm_enemies.monastery;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Golden Cross. A horizontally facing block backed by a {@link GoldenCrossBlockEntity};
 * using it with the main hand lets a player pray through {@link RestitutionManager}.
 */
public class GoldenCrossBlock extends HorizontalDirectionalBlock implements EntityBlock {
    // A low plinth with a tall vertical beam and a cross-arm, facing along its long axis.
    private static final VoxelShape BASE_AND_POST = Shapes.m_83110_(
            Block.m_49796_(5, 0, 5, 11, 2, 11),
            Block.m_49796_(7, 2, 7, 9, 16, 9));
    /**
     * Coordinates are sixteenths of a block. For a north or south facing, the arm spans x 3 to 13
     * (10 pixels wide, 2 deep) at heights 10 to 12, on top of the shared plinth and post.
     */
    private static final VoxelShape SHAPE_NORTH_SOUTH = Shapes.m_83110_(BASE_AND_POST,
            Block.m_49796_(3, 10, 7, 13, 12, 9)); // arms extend east-west
    /**
     * This is the same arm with x and z swapped, for east or west facings.
     */
    private static final VoxelShape SHAPE_EAST_WEST = Shapes.m_83110_(BASE_AND_POST,
            Block.m_49796_(7, 10, 3, 9, 12, 13)); // arms extend north-south

    public GoldenCrossBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state faces north. This only works because m_7926_ adds the facing property
        // to the state definition.
        m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // The facing property must be registered here; setting a property the state does not have
        // throws.
        builder.m_61104_(f_54117_);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(@NotNull BlockPos pos, @NotNull BlockState state) {
        // Each placed cross gets its own block entity, which holds the staffed flag and the
        // vacancy timer.
        return new GoldenCrossBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(@NotNull Level level, @NotNull BlockState state,
                                                                   @NotNull BlockEntityType<T> type) {
        // A ticker is returned only on the server and only for the registered cross type, so the
        // cast to GoldenCrossBlockEntity inside the lambda always holds.
        return !level.m_5776_() && type == MonasteryRegistry.GOLDEN_CROSS_BE.get()
                ? (Level l, BlockPos p, BlockState s, T e) -> GoldenCrossBlockEntity.serverTick(l, p, s, (GoldenCrossBlockEntity) e)
                : null;
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The cross is turned to face back toward the placer, the opposite of the placer's
        // horizontal direction.
        return m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
    }

    @Override
    public @NotNull VoxelShape m_5940_(BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos,
                                        @NotNull CollisionContext context) {
        Direction facing = state.m_61143_(f_54117_);
        // NORTH and SOUTH share one shape and EAST and WEST the other. For example, EAST lies on
        // the X axis, so the arms run along z.
        return facing.m_122434_() == Direction.Axis.Z ? SHAPE_NORTH_SOUTH : SHAPE_EAST_WEST;
    }

    @Override
    public @NotNull InteractionResult m_6227_(@NotNull BlockState state, Level level,
                                               @NotNull BlockPos pos, @NotNull Player player,
                                               @NotNull InteractionHand hand, @NotNull BlockHitResult hit) {
        // Use is attempted once per hand. Passing on the off hand keeps one click from praying
        // twice.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }
        // Prayer runs only on the server, with the level and player narrowed to their server types
        // for RestitutionManager.
        if (!level.m_5776_() && level instanceof ServerLevel serverLevel
                && player instanceof ServerPlayer serverPlayer) {
            RestitutionManager.pray(serverLevel, pos, serverPlayer);
        }
        // Both sides report the click as handled; the kind of success depends on the side.
        return InteractionResult.m_19078_(level.m_5776_());
    }
}
