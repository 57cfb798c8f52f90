/*
 * Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** One state of a block: the block and a value for each of its properties; one instance per combination. */
public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = Map.copyOf(values);
    }

    /** getBlock. */
    public Block m_60734_() { return owner; }

    /** is(Block). */
    public boolean m_60713_(Block block) { return owner == block; }

    /** is(TagKey). */
    public boolean m_204336_(TagKey<Block> tag) {
        return tag.contains(Blocks.idOf(owner));
    }

    /** getValue. */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("No property " + property + " on " + this);
        return (T) value;
    }

    /** setValue: the state of the same block with one property changed. */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("No property " + property + " on " + this);
        Map<Property<?>, Comparable<?>> changed = new HashMap<>(values);
        changed.put(property, value);
        return owner.m_49965_().lookup(changed);
    }

    /** isAir. */
    public boolean m_60795_() { return owner == Blocks.f_50016_; }

    /** hasBlockEntity. */
    public boolean m_155947_() { return owner instanceof EntityBlock; }

    /** getFluidState. */
    public FluidState m_60819_() { return owner.fluidState(this); }
    public FluidState getFluidState() { return m_60819_(); }

    /** getCollisionShape: the block's shape, or empty for blocks without collision. */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return owner.properties().hasCollision() ? owner.m_5940_(this, level, pos, null) : Shapes.m_83040_();
    }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return m_60812_(level, pos); }

    /** isCollisionShapeFullBlock. */
    public boolean m_60838_(BlockGetter level, BlockPos pos) {
        return owner.properties().hasCollision() && owner.isFullCube();
    }

    /** isFaceSturdy: a full solid block holds on every face. */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
        return m_60838_(level, pos);
    }
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) { return m_60783_(level, pos, face); }

    /** getMapColor. */
    public MapColor m_284242_(BlockGetter level, BlockPos pos) {
        return owner.properties().mapColor();
    }

    @Override
    public String toString() {
        return "Block{" + Blocks.idOf(owner) + "}" + (values.isEmpty() ? "" : values.toString());
    }
}
