/*
 * Extends AgathaVanguardEntity with its own goals, gear, attribute values and a rotating set of
 * voice lines. One faction predicate is built from the Agatha and Mason tags and shared by an
 * EliteMarchGoal and two target goals. The march goal is also kept in a field, so that m_6518_ can
 * give it the entity's m_146908_() value as a heading before it fills five equipment slots through
 * m_213945_. Each m_8119_ call runs a countdown that plays the next of three sounds when it
 * reaches zero and then restarts.
 */
package velvetro.tkvm_enemies.entity;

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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.BlockPathTypes;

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

public class EliteAgathaVanguardEntity extends AgathaVanguardEntity {
    /**
     * Counts down in m_8119_ calls until the next voice line. It starts at 160 plus m_188503_(140)
     * drawn from f_19796_ and is redrawn the same way after each line, so entities created
     * together are unlikely to speak in step.
     */
    private int     tacticalVoiceTimer = 160 + this.f_19796_.m_188503_( 140 );
    /**
     * Index of the next sound. playTacticalVoiceLine only ever sets it to 0, 1 or 2.
     */
    private int     voiceState = 0;
    /**
     * Assigned in m_8099_ and read in m_6518_. It is null until m_8099_ has run, which is why
     * m_6518_ checks it.
     */
    private EliteMarchGoal marchGoal;

    public EliteAgathaVanguardEntity(EntityType<? extends PatrollingMonster> pType , Level pLevel ) {
        super( pType , pLevel );
        
        this.m_274367_( 1.0f );
        // Assigned after super, so this value replaces anything the parent constructor set.
        this.f_21364_ = 100;
        
        // WATER and WATER_BORDER both get 8.0f, so the edge of water and open water are given the
        // same value.
        this.m_21441_( BlockPathTypes.WATER , 8.0f );
        this.m_21441_( BlockPathTypes.WATER_BORDER , 8.0f );
    }

    @Override
    protected void m_8099_() {
        // A single predicate instance serves the march goal, SquadTargetGoal and
        // VerticalTargetGoal, so all three judge enemies by the same tags and the
        // "AgathaReputation" key. The Mason classes pass the two tags the other way round, with
        // their own key.
        final Predicate<LivingEntity> enemies = FactionTargeting.enemiesOf(
                this ,
                ModTags.Entities.AGATHA_FACTION ,
                ModTags.Entities.MASON_FACTION ,
                "AgathaReputation" );

        // It is kept in the field as well as registered, so that m_6518_ can reach it later.
        this.marchGoal = new EliteMarchGoal(
                this ,
                0.7 ,
                ModTags.Entities.AGATHA_FACTION ,
                enemies );

        this.f_21345_.m_25352_( 1 , new FloatGoal( this ) );
        this.f_21345_.m_25352_( 2 , new TacticalMeleeAttackGoal( this , 1.2 ) );
        this.f_21345_.m_25352_( 3 , this.marchGoal );
        this.f_21345_.m_25352_( 7 , new RandomLookAroundGoal( this ) );

        // f_21346_ takes retaliation first, then SquadTargetGoal over the Agatha tag with 32.0D,
        // then VerticalTargetGoal over any LivingEntity the predicate accepts.
        this.f_21346_.m_25352_( 1 , new FactionHurtByTargetGoal( this ) );
        this.f_21346_.m_25352_( 2 , new SquadTargetGoal(
                this ,
                ModTags.Entities.AGATHA_FACTION ,
                enemies ,
                32.0D ) );
        this.f_21346_.m_25352_( 3 , new VerticalTargetGoal<>(
                this ,
                LivingEntity.class ,
                true ,
                enemies ) );
    }

    /**
     * Starts from Monster.m_33035_() and overrides five attributes. The builder is returned
     * unbuilt, and both Mason elite classes use the same five values.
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
        // Skipped when world.m_5776_() is true or the march goal does not exist yet. Otherwise the
        // heading is taken from m_146908_() at this moment.
        if ( !world.m_5776_() && this.marchGoal != null ) {
            this.marchGoal.setHeading( this.m_146908_() );
        }

        // super.m_6518_ is never called, so this call is the only source of equipment here.
        // spawnData is returned unchanged, including when it is null.
        this.m_213945_( world.m_213780_() , difficulty );
        return spawnData;
    }

    @Override
    protected void m_213945_(
            RandomSource random ,
            DifficultyInstance difficulty ) {
        // Every piece is fixed and neither random nor difficulty is read, so every spawn gets
        // identical gear.
        this.m_8061_( EquipmentSlot.MAINHAND , new ItemStack( ModItems.ZWEIHANDER.get() ) );
        this.m_8061_( EquipmentSlot.HEAD , new ItemStack( ModItems.ELITE_AGATHA_VANGUARD_HELM.get() ) );
        this.m_8061_( EquipmentSlot.CHEST , new ItemStack( ModItems.ELITE_AGATHA_VANGUARD_CHESTPLATE.get() ) );
        this.m_8061_( EquipmentSlot.LEGS , new ItemStack( ModItems.ELITE_AGATHA_VANGUARD_LEGGINGS.get() ) );
        this.m_8061_( EquipmentSlot.FEET , new ItemStack( ModItems.ELITE_AGATHA_VANGUARD_BOOTS.get() ) );

        // All five filled slots then get the same 0.0f through m_21409_.
        this.m_21409_( EquipmentSlot.MAINHAND , 0.0f );
        this.m_21409_( EquipmentSlot.HEAD , 0.0f );
        this.m_21409_( EquipmentSlot.CHEST , 0.0f );
        this.m_21409_( EquipmentSlot.LEGS , 0.0f );
        this.m_21409_( EquipmentSlot.FEET , 0.0f );
    }


    @Override
    public void m_8119_() {
        super.m_8119_();
        // The countdown only advances while the level's m_5776_() is false and m_6084_() holds.
        if ( !this.m_9236_().m_5776_() && this.m_6084_() ) {
            // Worked example: a timer of 160 reaches 0 after 160 calls, and the line plays on the
            // 161st call before the timer is redrawn.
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
            case 0 -> soundToPlay = ModSounds.AGATHA_VANGUARD_FORWARD.get();
            case 1 -> soundToPlay = ModSounds.AGATHA_VANGUARD_FOLLOW_ME.get();
            case 2 -> soundToPlay = ModSounds.AGATHA_VANGUARD_GOT_YOUR_BACK.get();
            default -> {
            }
        }

        // Since voiceState stays within 0 to 2, a sound is always chosen. It is played at
        // m_6121_() and m_6100_().
        if ( soundToPlay != null ) {
            this.m_5496_( soundToPlay , this.m_6121_() , this.m_6100_() );
        }

        // 0 becomes 1, 1 becomes 2, and 2 (the only value above 1) wraps to 0, so every three
        // lines play each sound once.
        this.voiceState = this.voiceState > 1 ? 0 : this.voiceState + 1;
    }

    /**
     * Always returns null, so this method supplies no sound event.
     */
    @Override
    public SoundEvent m_7515_() {
        return null;
    }
}
