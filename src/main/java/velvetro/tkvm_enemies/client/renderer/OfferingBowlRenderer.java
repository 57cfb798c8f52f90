/*
 * Draws the items offered in a bowl block entity, one group per offering kind set evenly around a
 * small circle, with up to three stacked copies per group by count. burnProgress drives the burn:
 * as it goes from 0 to 1 the items rise by RISE, shrink to nothing and spin with the level clock,
 * and they are drawn at fixed full light instead of the block's light.
 */
package velvetro.tkvm_enemies.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.item.ItemDisplayContext;

import org.jetbrains.annotations.NotNull;

import velvetro.tkvm_enemies.monastery.OfferingBowlBlockEntity;

/**
 * Draws the offered items lying in the bowl, with more copies for larger quantities; while they
 * burn they spin, rise and shrink, drawn at full brightness.
 */
public class OfferingBowlRenderer implements BlockEntityRenderer<OfferingBowlBlockEntity> {

    private static final float REST_Y = 0.18f;
    private static final float RISE = 0.7f;
    private static final float ITEM_SCALE = 0.32f;

    public OfferingBowlRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(OfferingBowlBlockEntity bowl, float partialTick, @NotNull PoseStack pose,
                       @NotNull MultiBufferSource buffers, int light, int overlay) {
        List<OfferingBowlBlockEntity.Offering> offerings = bowl.offerings();
        if (offerings.isEmpty() || bowl.m_58904_() == null) {
            return;
        }
        ItemRenderer itemRenderer = Minecraft.m_91087_().m_91291_();
        // Worked case at burn 0.5: each item sits 0.18 + 0.35 = 0.53 above the block base and is
        // scaled to 0.16.
        float burn = bowl.burnProgress(partialTick);
        boolean burning = burn > 0;
        int drawLight = burning ? 15728880 : light; // full brightness while burning
        // Adding partialTick to the level time keeps the spin smooth between ticks; it turns 12
        // degrees per tick.
        float time = bowl.m_58904_().m_46467_() + partialTick;

        int kinds = offerings.size();
        for (int i = 0; i < kinds; i++) {
            OfferingBowlBlockEntity.Offering offering = offerings.get(i);
            // Three kinds sit at 0, 120 and 240 degrees on a 0.17 circle; a single kind sits in
            // the middle.
            double angle = Math.PI * 2 * i / kinds;
            double radius = kinds == 1 ? 0 : 0.17;
            // A pile reads denser than a handful: more copies once the quantity calls for it.
            int copies = offering.count() >= 32 ? 3 : offering.count() >= 8 ? 2 : 1;
            for (int c = 0; c < copies; c++) {
                // Each copy pushes and pops its own pose, so its translation, scale and turns
                // don't carry over to the next copy.
                pose.m_85836_();
                // Copies stack 0.03 higher each, so a pile of three rises 0.06 above the first.
                pose.m_85837_(0.5 + Math.cos(angle) * radius,
                    REST_Y + c * 0.03f + burn * RISE,
                    0.5 + Math.sin(angle) * radius);
                float scale = ITEM_SCALE * (1 - burn);
                pose.m_85841_(scale, scale, scale);
                if (burning) {
                    pose.m_252781_(Axis.f_252436_.m_252977_(time * 12 + i * 45f));
                } else {
                    pose.m_252781_(Axis.f_252436_.m_252977_((float) Math.toDegrees(angle) + c * 25f));
                    pose.m_252781_(Axis.f_252529_.m_252977_(90f));
                }
                // The final argument combines the block position with kind and copy, giving each
                // drawn copy a different value.
                itemRenderer.m_269128_(offering.display(), ItemDisplayContext.FIXED, drawLight,
                    overlay, pose, buffers, bowl.m_58904_(),
                    (int) bowl.m_58899_().m_121878_() + i * 7 + c);
                pose.m_85849_();
            }
        }
    }
}
