/*
 * Armor item whose worn look comes from the mod's own model and texture files. On the client it
 * registers an extension that builds one HumanoidModel from the baked layer tkvm_enemies:<modelId>
 * named main, then reuses that model for every wearer, copying the default model's pose onto it on
 * each request. The texture path is built from textureName and the slot being drawn.
 */
package velvetro.tkvm_enemies.items;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.NotNull;

/**
 * Custom armor: renders with the mod's own humanoid model, baked from the
 * model layer named by modelId, and uses the textures named by textureName.
 */
public class CustomArmorItem extends ArmorItem {
    /**
     * Path part of the model layer location; read only when the client model is first built.
     */
    private final String modelId;
    private final String textureName;

    public CustomArmorItem(ArmorMaterial material, Type type, Properties properties, String modelId, String textureName) {
        super(material, type, properties);
        this.modelId = modelId;
        this.textureName = textureName;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            // Created lazily on the first request rather than in initializeClient, and then shared
            // by every entity wearing this item, which is why the pose has to be copied in again
            // before each use.
            private HumanoidModel<?> model;

            @Override
            public @NotNull HumanoidModel<?> getHumanoidArmorModel(LivingEntity entityLiving, ItemStack itemStack,
                    EquipmentSlot armorSlot, HumanoidModel<?> defaultModel) {
                if (model == null) {
                    ModelLayerLocation layer = new ModelLayerLocation(
                            new ResourceLocation("tkvm_enemies", modelId), "main");
                    model = new HumanoidModel<>(Minecraft.m_91087_().m_167973_().m_171103_(layer));
                }
                // Copy the pose of the default model onto the custom one
                if (defaultModel != null) {
                    copyProperties(defaultModel, model);
                }
                return model;
            }
        });
    }

    private static void copyProperties(HumanoidModel original, HumanoidModel model) {
        // The copy is called on the original with the custom model as its argument, so the default
        // model's pose is written into the custom model and not the other way round.
        original.m_102872_(model);
    }

    @Override
    public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
        // Leggings read the second texture layer and every other slot the first; with a
        // textureName of bronze, leggings map to
        // tkvm_enemies:textures/models/armor/bronze_layer_2.png and a helmet to
        // bronze_layer_1.png. The type argument is ignored.
        String layer = (slot == EquipmentSlot.LEGS) ? "2" : "1";
        return "tkvm_enemies:textures/models/armor/" + textureName + "_layer_" + layer + ".png";
    }
}
