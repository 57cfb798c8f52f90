/*
 * Builds client-side model geometry for custom helmets and for two generic armor shells, and
 * declares the layer identifiers that name them. Each public create method starts from the mesh
 * HumanoidModel.m_170681_ builds from a CubeDeformation, so the default parts come out inflated by
 * that amount. Most methods then redefine some named parts, and every method returns a
 * LayerDefinition with a fixed texture size. The methods share no state: each call builds a new
 * mesh, so they can be called in any order and any number of times.
 */
package velvetro.tkvm_enemies.client.model;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

public class ModArmorModels {
    // =====================================================================================
    // 1. UBICACIONES DE CAPAS
    // =====================================================================================
    public static final ModelLayerLocation GENERIC_OUTER = new ModelLayerLocation(new ResourceLocation("tkvm_enemies", "generic_outer"), "main");
    /**
     * All these identifiers use the tkvm_enemies namespace and the layer name "main", so only the
     * path part tells them apart. They carry no geometry; the matching LayerDefinition comes from
     * one of the create methods below.
     */
    public static final ModelLayerLocation GENERIC_INNER = new ModelLayerLocation(new ResourceLocation("tkvm_enemies", "generic_inner"), "main");
    public static final ModelLayerLocation VANGUARD_HELMET = new ModelLayerLocation(new ResourceLocation("tkvm_enemies", "vanguard_helmet"), "main");
    public static final ModelLayerLocation MASON_KNIGHT_HELMET = new ModelLayerLocation(new ResourceLocation("tkvm_enemies", "mason_knight_helmet"), "main");
    public static final ModelLayerLocation AGATHA_KNIGHT_HELMET = new ModelLayerLocation(new ResourceLocation("tkvm_enemies", "agatha_knight_helmet"), "main");
    public static final ModelLayerLocation MASON_ARCHER_HELMET = new ModelLayerLocation(new ResourceLocation("tkvm_enemies", "mason_archer_helmet"), "main");
    public static final ModelLayerLocation AGATHA_ARCHER_HELMET = new ModelLayerLocation(new ResourceLocation("tkvm_enemies", "agatha_archer_helmet"), "main");
    public static final ModelLayerLocation AGATHA_MAA_HELMET = new ModelLayerLocation(new ResourceLocation("tkvm_enemies", "agatha_maa_helmet"), "main");
    public static final ModelLayerLocation ELITE_MASON_KNIGHT_HELMET = new ModelLayerLocation(new ResourceLocation("tkvm_enemies", "elite_mason_knight_helmet"), "main");
    public static final ModelLayerLocation ELITE_AGATHA_HELMET = new ModelLayerLocation(new ResourceLocation("tkvm_enemies", "elite_agatha_helmet"), "main");


    // ==========================================
    // CONSTRUCTOR BASE PARA CASCOS CUSTOMS
    // ==========================================
    private static LayerDefinition createCustomHelmet(CubeListBuilder helmetGeometry) {
        // The 0.6 inflation applies to every default part of the base mesh, including any this
        // method does not redefine.
        CubeDeformation deformation = new CubeDeformation(0.6f);
        MeshDefinition meshdefinition = HumanoidModel.m_170681_(deformation, 0.0f);
        PartDefinition partdefinition = meshdefinition.m_171576_();

        // Reusing the name "head" puts the caller's geometry in place of that part of the base
        // mesh. It is posed at the origin with no rotation, so the cube coordinates in
        // helmetGeometry are read directly relative to the head pivot.
        partdefinition.m_171599_("head", helmetGeometry, PartPose.m_171419_(0.0f, 0.0f, 0.0f));
        // The hat part is given no cubes, so no default hat overlay renders over the custom head.
        partdefinition.m_171599_("hat", CubeListBuilder.m_171558_(), PartPose.f_171404_);

        // With a 64x32 texture, every UV offset in helmetGeometry must fit within 32 rows. An
        // 8x8x8 box at (0,0) fits, because it spans 8+8 = 16 rows.
        return LayerDefinition.m_171565_(meshdefinition, 64, 32);
    }

    // ==========================================
    // DEFINICIONES (MAPEOS) DE LOS ELITES
    // ==========================================
    public static LayerDefinition createEliteAgathaHelmetLayer() {
        CubeDeformation deformation = new CubeDeformation(0.6f);
        MeshDefinition meshdefinition = HumanoidModel.m_170681_(deformation, 0.0f);
        PartDefinition partdefinition = meshdefinition.m_171576_();

        // The base head is an 8x8x8 box inflated by 0.5 rather than the mesh's 0.6, so the
        // attached pieces line up against a slightly tighter shell. Its top sits at y = -8 - 0.5 =
        // -8.5.
        PartDefinition head = partdefinition.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.5F)), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        // The visor box spans x -7..1. Offset by the pivot's 2.95, that becomes about -4.05..3.95,
        // roughly centered on the head. It is tilted -0.7854 rad (45°) about x. Its UV at (0,60)
        // with depth 2 and height 2 uses rows 60..64, which is why this layer needs a 64-high
        // texture.
        head.m_171599_("visor", CubeListBuilder.m_171558_().m_171514_(0, 60).m_171488_(-7.0F, -2.0F, -1.0F, 8.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.95F, -4.5F, -5.25F, -0.7854F, 0.0F, 0.0F));
        // The snout is an empty pivot at the head origin that only groups its child planes. Moving
        // or rotating it shifts all four pieces together.
        PartDefinition snout = head.m_171599_("snout", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        // The two side planes are zero-height boxes that sit at x = +1.2 and x = -1.2. They have
        // opposite z-rotations of ±1.5708 rad (90°), which stands them upright as a left and right
        // pair sharing UV (47,0).
        snout.m_171599_("cube_r2", CubeListBuilder.m_171558_().m_171514_(47, 0).m_171488_(-6.0F, 0.0F, -2.0F, 5.0F, 0.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(1.2F, 0.65F, -8.5F, 0.6109F, 0.0F, 1.5708F));
        snout.m_171599_("cube_r3", CubeListBuilder.m_171558_().m_171514_(47, 0).m_171480_().m_171488_(1.0F, 0.0F, -2.0F, 5.0F, 0.0F, 7.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171423_(-1.2F, 0.65F, -8.5F, 0.6109F, 0.0F, -1.5708F));
        // Both 9x0x7 plates use UV (39,57). They differ only in height (-1.1 vs -2.175) and x-tilt
        // (-0.2182 vs 0.5672 rad, about -12.5° vs 32.5°), so they form the lower and upper faces
        // of the snout.
        snout.m_171599_("cube_r4", CubeListBuilder.m_171558_().m_171514_(39, 57).m_171488_(-6.0F, 0.0F, -2.0F, 9.0F, 0.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(1.45F, -1.1F, -8.75F, -0.2182F, 0.0F, 0.0F));
        snout.m_171599_("cube_r5", CubeListBuilder.m_171558_().m_171514_(39, 57).m_171488_(-6.0F, 0.0F, -2.0F, 9.0F, 0.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(1.45F, -2.175F, -8.75F, 0.5672F, 0.0F, 0.0F));

        // The hat, body, arms and legs are replaced with empty parts, so only the head geometry
        // renders from this layer.
        partdefinition.m_171599_("hat", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        partdefinition.m_171599_("body", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        partdefinition.m_171599_("right_arm", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        partdefinition.m_171599_("left_arm", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        partdefinition.m_171599_("right_leg", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        partdefinition.m_171599_("left_leg", CubeListBuilder.m_171558_(), PartPose.f_171404_);

        // The texture is 64x64 because UV rows go past 32, up to 60 for the visor and 57 for the
        // plates.
        return LayerDefinition.m_171565_(meshdefinition, 64, 64);
    }

    public static LayerDefinition createEliteMasonKnightHelmetLayer() {
        CubeDeformation deformation = new CubeDeformation(0.6f);
        MeshDefinition meshdefinition = HumanoidModel.m_170681_(deformation, 0.0f);
        PartDefinition partdefinition = meshdefinition.m_171576_();

        // Three boxes stack on the head pivot. There is the 8x8x8 shell with its top at -8.5 after
        // 0.5 inflation, a 6x2x6 tier at -10.5..-8.5, and a 4x2x4 cap at -12.5..-10.5. Each tier
        // therefore starts exactly where the one below ends.
        PartDefinition head = partdefinition.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(6, 45).m_171488_(-2.0F, -12.5F, -2.0F, 4.0F, 2.0F, 4.0F, new CubeDeformation(0.0F)).m_171514_(2, 56).m_171488_(-3.0F, -10.5F, -3.0F, 6.0F, 2.0F, 6.0F, new CubeDeformation(0.0F)).m_171514_(0, 0).m_171488_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.5F)), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        // The pivot at x = -8 carries two 9x0x11 planes, rotated -1.5708 rad (90°) about x so they
        // stand vertically. One spans x -5..4 and the other 12..21, which puts them at -13..-4 and
        // 4..13 after the offset, mirrored about the center.
        head.m_171599_("horns", CubeListBuilder.m_171558_().m_171514_(35, 24).m_171480_().m_171488_(-5.0F, 0.0F, -2.0F, 9.0F, 0.0F, 11.0F, new CubeDeformation(0.0F)).m_171555_(false).m_171514_(35, 24).m_171488_(12.0F, 0.0F, -2.0F, 9.0F, 0.0F, 11.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-8.0F, -12.5F, 0.0F, -1.5708F, 0.0F, 0.0F));

        // As in the other elite layer, every non-head part is emptied so the layer draws nothing
        // outside the helmet.
        partdefinition.m_171599_("hat", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        partdefinition.m_171599_("body", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        partdefinition.m_171599_("right_arm", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        partdefinition.m_171599_("left_arm", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        partdefinition.m_171599_("right_leg", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        partdefinition.m_171599_("left_leg", CubeListBuilder.m_171558_(), PartPose.f_171404_);

        return LayerDefinition.m_171565_(meshdefinition, 64, 64);
    }


    // =====================================================================================
    // 2. DEFINICIONES BASE
    // =====================================================================================
    public static LayerDefinition createVanguardHelmetLayer() {
        CubeDeformation deformation = new CubeDeformation(0.6f);
        MeshDefinition meshdefinition = HumanoidModel.m_170681_(deformation, 0.0f);
        PartDefinition partdefinition = meshdefinition.m_171576_();

        // The head box is 9 units tall (y -9..0), one more than the usual 8. It keeps the base 0.6
        // inflation. Its UV at (0,0) spans 2*(8+8) = 32 columns and 8+9 = 17 rows.
        partdefinition.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-4.0F, -9.0F, -4.0F, 8.0F, 9.0F, 8.0F, new CubeDeformation(0.6f)), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        // The hat is the same 8x9x8 box inflated to 1.0, so it wraps the head as an outer shell.
        // Its UV starts at column 32 and fills 32..64, which fits the 64x32 texture beside the
        // head's first 32 columns.
        partdefinition.m_171599_("hat", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-4.0F, -9.0F, -4.0F, 8.0F, 9.0F, 8.0F, new CubeDeformation(1.0f)), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        // The body and limbs are emptied so that only the two head shells render.
        partdefinition.m_171599_("body", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        partdefinition.m_171599_("right_arm", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        partdefinition.m_171599_("left_arm", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        partdefinition.m_171599_("right_leg", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        partdefinition.m_171599_("left_leg", CubeListBuilder.m_171558_(), PartPose.f_171404_);

        return LayerDefinition.m_171565_(meshdefinition, 64, 32);
    }
    public static LayerDefinition createMasonKnightHelmetLayer() {
        CubeDeformation deformation = new CubeDeformation(0.6f);
        MeshDefinition meshdefinition = HumanoidModel.m_170681_(deformation, 0.0f);
        PartDefinition partdefinition = meshdefinition.m_171576_();

        // The shell's top is at -8 - 0.5 = -8.5. A 7x2x7 tier at -10.25..-8.25 overlaps it by
        // 0.25, and a 3x2x3 top at -12.25..-10.25 sits flush on that tier. UV rows up to 55+7+2 =
        // 64 need the 64-high texture.
        partdefinition.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.5F)).m_171514_(52, 59).m_171488_(-1.5F, -12.25F, -1.75F, 3.0F, 2.0F, 3.0F, new CubeDeformation(0.0F)).m_171514_(0, 55).m_171488_(-3.5F, -10.25F, -3.75F, 7.0F, 2.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        // Only the hat is emptied here. The body, arms and legs stay as the base mesh built them
        // with 0.6 inflation.
        partdefinition.m_171599_("hat", CubeListBuilder.m_171558_(), PartPose.f_171404_);

        return LayerDefinition.m_171565_(meshdefinition, 64, 64);
    }
    public static LayerDefinition createAgathaKnightHelmetLayer() {
        CubeDeformation deformation = new CubeDeformation(0.6f);
        MeshDefinition meshdefinition = HumanoidModel.m_170681_(deformation, 0.0f);
        PartDefinition partdefinition = meshdefinition.m_171576_();

        PartDefinition head = partdefinition.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.5F)), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        // The pivot is lowered by 15 and the box is raised by 24.5442, so the crest ends up at y
        // -9.5442..-7.5442. That is about 1 unit above the inflated head top of -8.5.
        head.m_171599_("flute", CubeListBuilder.m_171558_().m_171514_(44, 10).m_171488_(-0.4562F, -24.5442F, -4.6344F, 1.0F, 2.0F, 9.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 15.0F, 0.0F));
        // The ridge is an empty pivot tilted -0.2618 rad (15°) forward. Its two child pieces
        // inherit that tilt before adding their own x-rotation.
        PartDefinition ridge = head.m_171599_("ridge", CubeListBuilder.m_171558_(), PartPose.m_171423_(0.0F, -4.75F, -0.5F, -0.2618F, 0.0F, 0.0F));
        ridge.m_171599_("cube_r1", CubeListBuilder.m_171558_().m_171514_(42, 0).m_171480_().m_171488_(0.0F, -0.975F, -5.9567F, 1.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171423_(-0.4562F, 1.3407F, -1.7118F, -0.7854F, 0.0F, 0.0F));
        ridge.m_171599_("cube_r2", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171480_().m_171488_(0.0F, -2.953F, -5.9829F, 1.0F, 4.0F, 1.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171423_(-0.4562F, 1.25F, -0.9508F, -0.0873F, 0.0F, 0.0F));
        // The hinge pivot sits at x = -3.6675. Its first child spans -4.6675..-3.6675, and its
        // second child, shifted by 7.3351, spans 3.6675..4.6675. This places a matching side piece
        // on each side of the head.
        PartDefinition bevel_hinge = head.m_171599_("bevel_hinge", CubeListBuilder.m_171558_(), PartPose.m_171419_(-3.6675F, -2.2574F, 0.8186F));
        bevel_hinge.m_171599_("cube_r3", CubeListBuilder.m_171558_().m_171514_(16, 55).m_171480_().m_171488_(-1.0F, -5.0F, -5.0F, 1.0F, 3.0F, 6.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.48F, 0.0436F, -0.1309F));
        bevel_hinge.m_171599_("cube_r4", CubeListBuilder.m_171558_().m_171514_(16, 55).m_171488_(0.0F, -5.0F, -5.0F, 1.0F, 3.0F, 6.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(7.3351F, 0.0F, 0.0F, 0.48F, -0.0436F, 0.1309F));
        PartDefinition visor = head.m_171599_("visor", CubeListBuilder.m_171558_(), PartPose.m_171423_(0.0F, -4.75F, -0.5F, -0.2618F, 0.0F, 0.0F));
        // The visor pieces are zero-width planes (x size 0). They are yawed ±0.7854 rad (45°) in
        // opposite directions around the shared visor pivot, which has the same pose as the ridge.
        visor.m_171599_("cube_r5", CubeListBuilder.m_171558_().m_171514_(52, -6).m_171488_(-1.0F, -4.0F, -6.0F, 0.0F, 4.0F, 6.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-4.0438F, 1.0F, -1.7008F, -0.0436F, -0.7854F, 0.2618F));
        visor.m_171599_("cube_r6", CubeListBuilder.m_171558_().m_171514_(52, -6).m_171480_().m_171488_(1.0F, -4.0F, -6.0F, 0.0F, 4.0F, 6.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171423_(4.0438F, 1.0F, -1.7008F, -0.0436F, 0.7854F, -0.2618F));
        // The bevel pivot sits forward at z = -4.7 with a 0.3054 rad (17.5°) tilt. Its two 1x5x6
        // children sit at x ±3.5438 and are yawed ±0.9599 rad (55°), so they angle inward toward
        // the face.
        PartDefinition bevel = head.m_171599_("bevel", CubeListBuilder.m_171558_(), PartPose.m_171423_(0.0F, -2.0F, -4.7F, 0.3054F, 0.0F, 0.0F));
        bevel.m_171599_("cube_r7", CubeListBuilder.m_171558_().m_171514_(0, 53).m_171488_(0.0F, -5.0F, -5.0F, 1.0F, 5.0F, 6.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.5438F, 2.5F, -0.2508F, 0.0F, 0.9599F, 0.0F));
        bevel.m_171599_("cube_r8", CubeListBuilder.m_171558_().m_171514_(0, 53).m_171488_(-1.0F, -5.0F, -5.0F, 1.0F, 5.0F, 6.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.5438F, 2.5F, -0.2508F, 0.0F, -0.9599F, 0.0F));

        // Only the hat is emptied. The body and limbs keep the base mesh geometry.
        partdefinition.m_171599_("hat", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        return LayerDefinition.m_171565_(meshdefinition, 64, 64);
    }
    public static LayerDefinition createMasonArcherHelmetLayer() {
        CubeDeformation deformation = new CubeDeformation(0.6f);
        MeshDefinition meshdefinition = HumanoidModel.m_170681_(deformation, 0.0f);
        PartDefinition partdefinition = meshdefinition.m_171576_();

        // A flat 13x0x13 brim at y = -3.45 hangs just below a half-height 8x4x8 shell covering y
        // -8..-4. Two stepped tiers above it match the crown used by the mason knight helmet at
        // different UV offsets.
        partdefinition.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(-10, 51).m_171488_(-6.5F, -3.45F, -6.75F, 13.0F, 0.0F, 13.0F, new CubeDeformation(0.0f)).m_171514_(0, 37).m_171488_(-4.0F, -8.0F, -4.0F, 8.0F, 4.0F, 8.0F, new CubeDeformation(0.5F)).m_171514_(10, 15).m_171488_(-1.5F, -12.25F, -1.75F, 3.0F, 2.0F, 3.0F, new CubeDeformation(0.0F)).m_171514_(2, 24).m_171488_(-3.5F, -10.25F, -3.75F, 7.0F, 2.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        partdefinition.m_171599_("hat", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        partdefinition.m_171599_("body", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        partdefinition.m_171599_("right_arm", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        partdefinition.m_171599_("left_arm", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        partdefinition.m_171599_("right_leg", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        partdefinition.m_171599_("left_leg", CubeListBuilder.m_171558_(), PartPose.f_171404_);

        return LayerDefinition.m_171565_(meshdefinition, 64, 64);
    }
    public static LayerDefinition createAgathaArcherHelmetLayer() {
        CubeDeformation deformation = new CubeDeformation(0.6f);
        MeshDefinition meshdefinition = HumanoidModel.m_170681_(deformation, 0.0f);
        PartDefinition partdefinition = meshdefinition.m_171576_();

        // This is the same brim and half-height shell as the mason archer helmet without the two
        // crown tiers. The body and limbs are emptied as well.
        partdefinition.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(-10, 51).m_171488_(-6.5F, -3.45F, -6.75F, 13.0F, 0.0F, 13.0F, new CubeDeformation(0.0f)).m_171514_(0, 37).m_171488_(-4.0F, -8.0F, -4.0F, 8.0F, 4.0F, 8.0F, new CubeDeformation(0.5F)), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        partdefinition.m_171599_("hat", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        partdefinition.m_171599_("body", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        partdefinition.m_171599_("right_arm", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        partdefinition.m_171599_("left_arm", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        partdefinition.m_171599_("right_leg", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        partdefinition.m_171599_("left_leg", CubeListBuilder.m_171558_(), PartPose.f_171404_);

        return LayerDefinition.m_171565_(meshdefinition, 64, 64);
    }
    public static LayerDefinition createAgathaMAAHelmetLayer() {
        CubeDeformation deformation = new CubeDeformation(0.6f);
        MeshDefinition meshdefinition = HumanoidModel.m_170681_(deformation, 0.0f);
        PartDefinition partdefinition = meshdefinition.m_171576_();

        // The shell is only 6 tall (y -8..-2), which leaves the lower face open for the visor
        // pieces.
        PartDefinition head = partdefinition.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-4.0F, -8.0F, -4.0F, 8.0F, 6.0F, 8.0F, new CubeDeformation(0.5F)), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        // The two 1x4x4 cheek boxes start at x -4.8271 and 4.3271. After the pivot's -0.25
        // x-offset they land at about -5.08 and 4.08, one on each side. The pivot at y -6 is
        // tilted -0.0873 rad (5°).
        PartDefinition visor = head.m_171599_("visor", CubeListBuilder.m_171558_().m_171514_(0, 56).m_171488_(-4.8271F, 0.25F, -4.2739F, 1.0F, 4.0F, 4.0F, new CubeDeformation(0.0F)).m_171514_(0, 56).m_171480_().m_171488_(4.3271F, 0.25F, -4.2739F, 1.0F, 4.0F, 4.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171423_(-0.25F, -6.0F, -0.25F, -0.0873F, 0.0F, 0.0F));
        visor.m_171599_("cube_r1", CubeListBuilder.m_171558_().m_171514_(54, -2).m_171480_().m_171488_(0.0F, -2.5F, -2.5F, 0.0F, 6.0F, 5.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171423_(2.8514F, 0.75F, -4.6219F, 0.0F, 1.4312F, 0.0F));
        visor.m_171599_("cube_r2", CubeListBuilder.m_171558_().m_171514_(54, -2).m_171488_(0.0F, -2.5F, -2.5F, 0.0F, 6.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-2.0998F, 0.75F, -4.6209F, 0.0F, -1.4312F, 0.0F));
        // The tail pivot is pushed down by 21.025 while its children are pulled up by 22.025.
        // Before rotation, the children therefore sit at a net y of -1.0 relative to the head, and
        // the pivot's 5° tilt swings them from that low point. The children splay ±0.3927 rad
        // (22.5°).
        PartDefinition tail = head.m_171599_("tail", CubeListBuilder.m_171558_(), PartPose.m_171423_(0.0F, 21.025F, -1.375F, -0.0873F, 0.0F, 0.0F));
        tail.m_171599_("cube_r3", CubeListBuilder.m_171558_().m_171514_(0, 25).m_171480_().m_171488_(-4.0F, -1.0F, -1.0F, 6.0F, 1.0F, 4.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171423_(-0.675F, -22.025F, 4.35F, 0.0F, -0.3927F, 0.0F));
        tail.m_171599_("cube_r4", CubeListBuilder.m_171558_().m_171514_(0, 25).m_171488_(-2.0F, -1.0F, -1.0F, 6.0F, 1.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.675F, -22.025F, 4.35F, 0.0F, 0.3927F, 0.0F));
        // The two 1x1x11 rails run front to back. They sit on either side of the hinge pivot at x
        // 2.9999 and -6.4999, which puts them at about 4.75 and -4.75 after the pivot's 1.75
        // offset.
        PartDefinition visor_hinge = head.m_171599_("visor_hinge", CubeListBuilder.m_171558_(), PartPose.m_171423_(1.75F, -4.7F, -0.125F, -0.0873F, 0.0F, 0.0F));
        visor_hinge.m_171599_("cube_r5", CubeListBuilder.m_171558_().m_171514_(40, 52).m_171480_().m_171488_(-1.0F, -1.0F, -2.0F, 1.0F, 1.0F, 11.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171423_(2.9999F, 3.681F, -2.4188F, 0.0F, 0.0873F, 0.0F));
        visor_hinge.m_171599_("cube_r6", CubeListBuilder.m_171558_().m_171514_(40, 52).m_171488_(0.0F, -1.0F, -2.0F, 1.0F, 1.0F, 11.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-6.4999F, 3.681F, -2.4188F, 0.0F, -0.0873F, 0.0F));
        // The pose of visor2 mirrors the visor's x-offset (+0.25 vs -0.25), and its planes swap
        // the ±2.0998 and ±2.8514 offsets. Together the two groups give four angled side plates
        // that are symmetric about the center.
        PartDefinition visor2 = head.m_171599_("visor2", CubeListBuilder.m_171558_(), PartPose.m_171423_(0.25F, -6.0F, -0.25F, -0.0873F, 0.0F, 0.0F));
        visor2.m_171599_("cube_r7", CubeListBuilder.m_171558_().m_171514_(54, -2).m_171480_().m_171488_(0.0F, -2.5F, -2.5F, 0.0F, 6.0F, 5.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171423_(2.0998F, 0.75F, -4.6209F, 0.0F, 1.4312F, 0.0F));
        visor2.m_171599_("cube_r8", CubeListBuilder.m_171558_().m_171514_(54, -2).m_171488_(0.0F, -2.5F, -2.5F, 0.0F, 6.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-2.8514F, 0.75F, -4.6219F, 0.0F, -1.4312F, 0.0F));

        partdefinition.m_171599_("hat", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        partdefinition.m_171599_("body", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        partdefinition.m_171599_("right_arm", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        partdefinition.m_171599_("left_arm", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        partdefinition.m_171599_("right_leg", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        partdefinition.m_171599_("left_leg", CubeListBuilder.m_171558_(), PartPose.f_171404_);

        return LayerDefinition.m_171565_(meshdefinition, 64, 64);
    }


    // =====================================================================================
    // 3. BASES GENÉRICAS
    // =====================================================================================
    public static LayerDefinition createGenericOuterLayer() {
        // No parts are overridden, so this returns the full base mesh with every default part
        // inflated by 0.6 on a 64x32 texture.
        CubeDeformation deformation = new CubeDeformation(0.6f);
        MeshDefinition meshdefinition = HumanoidModel.m_170681_(deformation, 0.0f);
        return LayerDefinition.m_171565_(meshdefinition, 64, 32);
    }
    public static LayerDefinition createGenericInnerLayer() {
        // This is identical to the outer layer except for the 0.5 inflation. The smaller shell
        // therefore sits just inside the 0.6 outer one when both render on the same model.
        CubeDeformation deformation = new CubeDeformation(0.5f);
        MeshDefinition meshdefinition = HumanoidModel.m_170681_(deformation, 0.0f);
        return LayerDefinition.m_171565_(meshdefinition, 64, 32);
    }
}
