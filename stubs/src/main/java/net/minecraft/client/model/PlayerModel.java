/*
 * Stand-in for Minecraft's net.minecraft.client.model.PlayerModel, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    /**
     * The slim flag is ignored and only the humanoid parts are looked up; the real PlayerModel
     * keeps the flag and also takes the ear, cloak, sleeve, pants and jacket parts from the root.
     */
    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
    }

    /** The humanoid mesh plus the player's outer layers (sleeves, pants, jacket), ears and cloak. */
    public static MeshDefinition m_170825_(CubeDeformation cube, boolean slim) {
        MeshDefinition mesh = HumanoidModel.m_170681_(cube, 0.0F);
        PartDefinition root = mesh.m_171576_();
        CubeDeformation outer = cube.m_171469_(0.25F);
        int arm = slim ? 3 : 4;
        float armY = slim ? 2.5F : 2.0F;
        root.m_171599_("ear", CubeListBuilder.m_171558_().m_171514_(24, 0).m_171488_(-3, -6, -1, 6, 6, 1, cube), PartPose.f_171404_);
        root.m_171599_("cloak", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-5, 0, -1, 10, 16, 1, cube), PartPose.m_171419_(0, 0, 0));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(32, 48).m_171488_(-1, -2, -2, arm, 12, 4, cube), PartPose.m_171419_(5, armY, 0));
        root.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171488_(1 - arm, -2, -2, arm, 12, 4, cube), PartPose.m_171419_(-5, armY, 0));
        root.m_171599_("left_sleeve", CubeListBuilder.m_171558_().m_171514_(48, 48).m_171488_(-1, -2, -2, arm, 12, 4, outer), PartPose.m_171419_(5, armY, 0));
        root.m_171599_("right_sleeve", CubeListBuilder.m_171558_().m_171514_(40, 32).m_171488_(1 - arm, -2, -2, arm, 12, 4, outer), PartPose.m_171419_(-5, armY, 0));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(16, 48).m_171488_(-2, 0, -2, 4, 12, 4, cube), PartPose.m_171419_(1.9F, 12, 0));
        root.m_171599_("left_pants", CubeListBuilder.m_171558_().m_171514_(0, 48).m_171488_(-2, 0, -2, 4, 12, 4, outer), PartPose.m_171419_(1.9F, 12, 0));
        root.m_171599_("right_pants", CubeListBuilder.m_171558_().m_171514_(0, 32).m_171488_(-2, 0, -2, 4, 12, 4, outer), PartPose.m_171419_(-1.9F, 12, 0));
        root.m_171599_("jacket", CubeListBuilder.m_171558_().m_171514_(16, 32).m_171488_(-4, 0, -2, 8, 12, 4, outer), PartPose.f_171404_);
        return mesh;
    }
}
