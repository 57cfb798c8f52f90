/*
 * Extends MasonKnightEntity with its own goals, gear, attribute values and a rotating voice line.
 * One faction predicate is built from the Mason and Agatha tags and shared by an EliteMarchGoal
 * and two target goals. The march goal is also kept in a field, so that m_6518_ can give it the
 * m_146908_() value as a heading before m_213945_ equips the entity. Unlike the vanguard classes,
 * the main-hand weapon is drawn at random from a two-item list. Each m_8119_ call runs a countdown
 * that plays the next of three sounds at zero.
 */
package velvetro.tkvm_enemies.entity;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.PatrollingMonster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraftforge.registries.RegistryObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import velvetro.tkvm_enemies.entity.ai.EliteMarchGoal;
import velvetro.tkvm_enemies.entity.ai.FactionHurtByTargetGoal;
import velvetro.tkvm_enemies.entity.ai.FactionTargeting;
import velvetro.tkvm_enemies.entity.ai.SquadTargetGoal;
import velvetro.tkvm_enemies.entity.ai.TacticalMeleeAttackGoal;
import velvetro.tkvm_enemies.entity.ai.VerticalTargetGoal;
import velvetro.tkvm_enemies.init.ModItems;
import velvetro.tkvm_enemies.init.ModSounds;
import velvetro.tkvm_enemies.init.ModTags;

public class EliteMasonKnightEntity extends MasonKnightEntity {
    /**
     * The order matters for the draw in m_213945_: index 0 is WARAXE and index 1 is MAUL. A new
     * entry joins the draw automatically, because the bound is the list size.
     */
    private static final List<RegistryObject<Item>> WEAPONS = List.of( ModItems.WARAXE , ModItems.MAUL );

    /**
     * Calls left before the next voice line. It is set to 160 plus m_188503_(140) from f_19796_ at
     * creation and again after each line, which spreads out entities created together.
     */
    private int tacticalVoiceTimer = 160 + this.f_19796_.m_188503_( 140 );
    /**
     * Which of the three sounds plays next. It only takes the values 0, 1 and 2.
     */
    private int voiceState = 0;
    /**
     * Filled by m_8099_ and used by m_6518_. It stays null until m_8099_ runs.
     */
    private EliteMarchGoal marchGoal;

    public EliteMasonKnightEntity(EntityType<? extends PatrollingMonster> pType , Level pLevel ) {
        super( pType , pLevel );

        this.m_274367_( 1.0f );
        // The values set after super override whatever MasonKnightEntity set.
        this.f_21364_ = 100;

        // The same 8.0f is set for plain water and water border, so the two are treated alike.
        this.m_21441_( BlockPathTypes.WATER , 8.0f );
        this.m_21441_( BlockPathTypes.WATER_BORDER , 8.0f );
    }

    @Override
    protected void m_8099_() {
        // The tag order is the reverse of the Agatha class, and "MasonReputation" is the key. The
        // one predicate is shared by the march, squad and vertical goals so that they agree on who
        // is an enemy.
        final Predicate<LivingEntity> enemies = FactionTargeting.enemiesOf(
                this ,
                ModTags.Entities.MASON_FACTION ,
                ModTags.Entities.AGATHA_FACTION ,
                "MasonReputation" );

        // Stored in the field so that m_6518_ can set its heading after registration.
        this.marchGoal = new EliteMarchGoal(
                this ,
                0.7 ,
                ModTags.Entities.MASON_FACTION ,
                enemies );

        this.f_21345_.m_25352_( 1 , new FloatGoal( this ) );
        this.f_21345_.m_25352_( 2 , new TacticalMeleeAttackGoal( this , 1.2 ) );
        this.f_21345_.m_25352_( 3 , this.marchGoal );
        this.f_21345_.m_25352_( 7 , new RandomLookAroundGoal( this ) );

        // Retaliation comes first in f_21346_. SquadTargetGoal is then scoped to the Mason tag
        // with 32.0D, and VerticalTargetGoal accepts any LivingEntity that passes the predicate.
        this.f_21346_.m_25352_( 1 , new FactionHurtByTargetGoal( this ) );
        this.f_21346_.m_25352_( 2 , new SquadTargetGoal(
                this ,
                ModTags.Entities.MASON_FACTION ,
                enemies ,
                32.0D ) );
        this.f_21346_.m_25352_( 3 , new VerticalTargetGoal<>(
                this ,
                LivingEntity.class ,
                true ,
                enemies ) );
    }

    /**
     * Same five overrides on Monster.m_33035_() as the other elite classes. It returns the builder
     * unbuilt.
     */
    public static AttributeSupplier.Builder createEliteAttributes() {
        return Monster.m_33035_()
                .m_22268_( Attributes.f_22276_ , 200.0D )
                .m_22268_( Attributes.f_22279_ , 0.3D )
                .m_22268_( Attributes.f_22281_ , 8.0D )
                .m_22268_( Attributes.f_22277_ , 64.0D )
                .m_22268_( Attributes.f_22278_ , 0.5D );
    }

    @Override
    @Nullable
    public SpawnGroupData m_6518_(
            @NotNull ServerLevelAccessor world ,
            @NotNull DifficultyInstance difficulty ,
            @NotNull MobSpawnType reason ,
            @Nullable SpawnGroupData spawnData ,
            @Nullable CompoundTag dataTag ) {
        // The heading is only set when world.m_5776_() is false and the march goal already exists.
        // It is copied from m_146908_() at spawn.
        if ( !world.m_5776_() && this.marchGoal != null ) {
            this.marchGoal.setHeading( this.m_146908_() );
        }

        // Equipment is applied directly instead of through super.m_6518_. spawnData passes through
        // untouched, null included.
        this.m_213945_( world.m_213780_() , difficulty );
        return spawnData;
    }

    @Override
    protected void m_213945_(
            RandomSource random ,
            DifficultyInstance difficulty ) {
        // The weapon is the only random part of the gear: m_188503_(2) picks index 0 for WARAXE or
        // 1 for MAUL. The armour below never varies.
        final Item weapon = WEAPONS.get( random.m_188503_( WEAPONS.size() ) ).get();

        this.m_8061_( EquipmentSlot.MAINHAND , new ItemStack( weapon ) );
        this.m_8061_( EquipmentSlot.HEAD , new ItemStack( ModItems.ELITE_MASON_KNIGHT_HELM.get() ) );
        this.m_8061_( EquipmentSlot.CHEST , new ItemStack( ModItems.ELITE_MASON_KNIGHT_CHESTPLATE.get() ) );
        this.m_8061_( EquipmentSlot.LEGS , new ItemStack( ModItems.ELITE_MASON_KNIGHT_LEGGINGS.get() ) );
        this.m_8061_( EquipmentSlot.FEET , new ItemStack( ModItems.ELITE_MASON_KNIGHT_BOOTS.get() ) );

        // The same 0.0f goes through m_21409_ for all five slots, the random weapon included.
        this.m_21409_( EquipmentSlot.MAINHAND , 0.0f );
        this.m_21409_( EquipmentSlot.HEAD , 0.0f );
        this.m_21409_( EquipmentSlot.CHEST , 0.0f );
        this.m_21409_( EquipmentSlot.LEGS , 0.0f );
        this.m_21409_( EquipmentSlot.FEET , 0.0f );
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Counts only while the level's m_5776_() is false and m_6084_() is true.
        if ( !this.m_9236_().m_5776_() && this.m_6084_() ) {
            // Example: with the timer at 160, 160 calls bring it to 0 and the 161st plays the line
            // and redraws the delay.
            if ( this.tacticalVoiceTimer > 0 ) {
                --this.tacticalVoiceTimer;
            } else {
                this.playTacticalVoiceLine();
                this.tacticalVoiceTimer = 160 + this.f_19796_.m_188503_( 140 );
            }
        }
    }

    private void playTacticalVoiceLine() {
        SoundEvent soundToPlay = null;

        switch ( this.voiceState ) {
            case 0 -> soundToPlay = ModSounds.MASON_KNIGHT_FORWARD.get();
            case 1 -> soundToPlay = ModSounds.MASON_KNIGHT_FOLLOW_ME.get();
            case 2 -> soundToPlay = ModSounds.MASON_KNIGHT_GOT_YOUR_BACK.get();
            default -> {
            }
        }

        // voiceState never leaves 0 to 2, so this holds every time. The sound plays at m_6121_()
        // and m_6100_().
        if ( soundToPlay != null ) {
            this.m_5496_( soundToPlay , this.m_6121_() , this.m_6100_() );
        }

        // 0 goes to 1, 1 goes to 2, and 2 wraps to 0, so the three lines repeat in fixed order.
        this.voiceState = this.voiceState > 1 ? 0 : this.voiceState + 1;
    }

    /**
     * Returns null on every call, so no sound event comes from this method.
     */
    @Override
    public SoundEvent m_7515_() {
        return null;
    }
}
