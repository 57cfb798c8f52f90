/*
 * Starts one game for the class and checks the client renderers the loader registered. Every troop
 * type is summoned with the summon command, drawn through the game's entity dispatcher, and its
 * recorded draws are checked for existing textures and for one custom-model armour draw per custom
 * piece worn. summon parses the new entity's id from the command output and looks it up in the
 * player's level; draw returns the draws the buffer source recorded, in order. Custom armour items
 * are also checked on their own, as are the monk's two looks and the offering bowl's drawn pile.
 */
package velvetro.tkvm_enemies.client.renderer;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.mojang.blaze3d.vertex.PoseStack;

import example.Play;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import velvetro.tkvm_enemies.init.ModItems;
import velvetro.tkvm_enemies.items.CustomArmorItem;
import velvetro.tkvm_enemies.monastery.MonasteryRegistry;
import velvetro.tkvm_enemies.monastery.OfferingBowlBlockEntity;

/** The renderers the loader built with the baked layers, their textures and the custom armour models. */
class RenderersTest {
    /**
     * Shared by all tests, so entities summoned in one test remain in the level for the next.
     */
    static Play game;

    @BeforeAll
    static void start() throws Exception {
        game = new Play();
    }

    /** Summons one entity of the type as the game does (with its gear). */
    static Entity summon(EntityType<?> type, int x) {
        // The caller passes x so successive summons do not land on one spot; y 64 and z 8 stay
        // fixed.
        String out = game.run("summon " + ForgeRegistries.ENTITY_TYPES.getKey(type) + " " + x + " 64 8");
        // The regex keeps only the digits after "summoned", so a reply like "... summoned 42 ..."
        // yields the id 42 for the lookup; a reply without that word leaves other text and
        // parseInt throws.
        return game.player.m_284548_().m_6815_(Integer.parseInt(out.replaceAll("(?s).*summoned (\\d+).*", "$1")));
    }

    /** Draws the entity through the game's dispatcher; what was drawn. */
    static List<GuiGraphics.Drawn> draw(Entity entity) {
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        Minecraft.m_91087_().m_91290_().m_114384_(entity, 0, 0, 0, 0, 0, new PoseStack(), buffers, 15728880);
        // The draws are kept in order, so index 0 is the entity's own body, as the test below
        // asserts.
        return buffers.drawn;
    }

    @Test
    void everyTroopDrawsWithExistingTexturesAndItsCustomArmourWithItsOwnModels() {
        assertEquals(13, StandInLoader.entityRenderers.size());
        List<String> missing = new ArrayList<>();
        int x = 0;
        // Each key of the loader's renderer map is a troop type; x steps by 3, so the first is
        // summoned at 3, the next at 6, and so on.
        for (EntityType<?> type : StandInLoader.entityRenderers.keySet()) {
            LivingEntity entity = (LivingEntity) summon(type, x += 3);
            List<GuiGraphics.Drawn> drawn = draw(entity);
            assertEquals("entity", drawn.get(0).kind(), type + " draws itself first");
            for (GuiGraphics.Drawn d : drawn) {
                // Missing textures are collected rather than asserted at once, so one failure
                // lists every missing path across all types.
                if (!GuiGraphics.exists(d.texture())) missing.add(type + ": " + d.texture());
            }
            // The monk is left out of the armour checks below; its look is checked in its own
            // test.
            if (type == MonasteryRegistry.MONK.get()) continue;
            // The custom pieces give their own models; plain armour (the Mason man-at-arms' helm) keeps the vanilla one.
            long custom = 0;
            // Only the four armour slots are counted; held items are left out.
            for (EquipmentSlot slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET)) {
                if (entity.m_6844_(slot).m_41720_() instanceof CustomArmorItem) custom++;
            }
            assertTrue(drawn.stream().anyMatch(d -> d.kind().equals("armor")), type + " wears armour: " + drawn);
            // Each CustomArmorItem worn must show as exactly one armour draw ending "(own model)",
            // so a troop with two custom pieces and a plain helm expects a count of 2.
            assertEquals(custom, drawn.stream().filter(d -> d.kind().equals("armor") && d.text().endsWith("(own model)")).count(), type + ": " + drawn);
        }
        assertEquals(List.of(), missing);
    }

    @Test
    void everyCustomArmourPieceGivesAModelAndNamesAnExistingTexture() {
        List<String> missing = new ArrayList<>();
        // Walks every item the mod registers and checks only the custom armour pieces.
        for (var item : ModItems.ITEMS.getEntries()) {
            if (item.get() instanceof CustomArmorItem armor) {
                ItemStack stack = new ItemStack(armor);
                assertNotNull(IClientItemExtensions.of(armor).getHumanoidArmorModel(game.player, stack, armor.m_40402_(), null), item.getId().toString());
                // The texture string returned for the piece is parsed as a resource location and
                // looked up among existing textures.
                ResourceLocation texture = new ResourceLocation(armor.getArmorTexture(stack, game.player, armor.m_40402_(), null));
                if (!GuiGraphics.exists(texture)) missing.add(item.getId() + ": " + texture);
            }
        }
        assertEquals(List.of(), missing);
    }

    @Test
    void monksWearOneOfTwoLooksByTheirIdAndTheBowlDrawsItsOfferings() {
        assertInstanceOf(MonkRenderer.class, StandInLoader.entityRenderers.get(MonasteryRegistry.MONK.get()));
        Set<String> looks = new HashSet<>();
        // Two ids differing only in their low half, 2 and 3, must pick different looks, so the set
        // ends up holding both monk textures.
        for (long low : new long[] {2, 3}) {
            Entity monk = MonasteryRegistry.MONK.get().m_20615_(game.player.m_284548_());
            // The id is set before drawing because the look depends on it.
            monk.m_20084_(new UUID(1, low));
            looks.add(draw(monk).get(0).texture().toString());
        }
        assertEquals(Set.of("tkvm_enemies:textures/entities/monk.png", "tkvm_enemies:textures/entities/monk_bearded.png"), looks);

        game.run("setblock 2 64 2 tkvm_enemies:offering_bowl");
        game.run("give minecraft:gold_ingot 40");
        // Using the bowl with the 40 ingots just given places them as its offering.
        game.run("useon 2 64 2");
        @SuppressWarnings("unchecked")
        BlockEntityRenderer<OfferingBowlBlockEntity> bowlRenderer = (BlockEntityRenderer<OfferingBowlBlockEntity>)
                StandInLoader.blockEntityRenderers.get(MonasteryRegistry.OFFERING_BOWL_BE.get());
        assertInstanceOf(OfferingBowlRenderer.class, bowlRenderer);
        OfferingBowlBlockEntity bowl = (OfferingBowlBlockEntity) Minecraft.m_91087_().f_91073_.m_7702_(new BlockPos(2, 64, 2));
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        // Drawn straight through the bowl renderer from the loader's block entity map, into fresh
        // buffers, so only the bowl's draws are counted.
        bowlRenderer.m_6922_(bowl, 0, new PoseStack(), buffers, 0, 0);
        // Three draws for forty ingots, each drawn as a single ingot rather than as the whole
        // stack.
        assertEquals(3, buffers.drawn.size(), "40 gold ingots lie as a pile of three: " + buffers.drawn);
        assertEquals("1x Gold Ingot FIXED", buffers.drawn.get(0).text());
    }
}
