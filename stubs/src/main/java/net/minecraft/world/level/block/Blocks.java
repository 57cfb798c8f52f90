/*
 * Stand-in for Minecraft's net.minecraft.world.level.block.Blocks, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.registries.ForgeRegistries;

/** The few vanilla blocks the flat world and the mod use, registered under minecraft ids. */
public class Blocks {
    /** AIR. */
    public static final Block f_50016_ = register("air", new Block(Properties.m_284310_().m_60910_()));
    /** STONE. */
    public static final Block f_50069_ = register("stone", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    /** GRASS_BLOCK. */
    public static final Block f_50440_ = register("grass_block", new Block(Properties.m_284310_().m_284180_(MapColor.f_283824_).m_60913_(0.6F, 0.6F)));
    /** WATER. */
    public static final Block f_49990_ = register("water", new Block(Properties.m_284310_().m_284180_(MapColor.f_283864_).m_60910_().m_278166_(PushReaction.DESTROY)) {
        @Override
        public FluidState fluidState(BlockState state) {
            return FluidState.WATER;
        }
    });
    /** GOLD_BLOCK. */
    public static final Block f_50074_ = register("gold_block", new Block(Properties.m_284310_().m_284180_(MapColor.f_283757_).m_60913_(3.0F, 6.0F)));

    static {
        TagLoader.add(BlockTags.f_184228_, new ResourceLocation("grass_block"));
    }

    private static Block register(String name, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation(name), block);
        return block;
    }

    /** Host: a block's registry id. */
    public static ResourceLocation idOf(Block block) {
        return ForgeRegistries.BLOCKS.getKey(block);
    }
}
