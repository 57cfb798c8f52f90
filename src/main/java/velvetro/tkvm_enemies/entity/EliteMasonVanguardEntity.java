/*
 * Extends MasonVanguardEntity with its own goals, fixed gear, attribute values and a repeating
 * voice line. A single faction predicate, built from the Mason and Agatha tags with the
 * "MasonReputation" key, drives an EliteMarchGoal and two target goals. The march goal is also
 * held in a field, so that m_6518_ can give it the entity's m_146908_() value as a heading and
 * then equip the bardiche and armour. A countdown advanced in m_8119_ plays the next of three
 * sounds whenever it reaches zero.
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

public class EliteMasonVanguardEntity extends MasonVanguardEntity {
    /**
     * Remaining m_8119_ calls before the next line. It starts at 160 plus m_188503_(140) from
     * f_19796_ and is redrawn after each line, so entities created together fall out of step.
     */
    private int tacticalVoiceTimer = 160 + this.f_19796_.m_188503_( 140 );
    /**
     * Position in the three-sound rotation. Only 0, 1 and 2 are ever stored.
     */
    private int voiceState = 0;
    /**
     * Written by m_8099_ and read by m_6518_. It remains null until m_8099_ runs, hence the null
     * check there.
     */
    private EliteMarchGoal marchGoal;

    public EliteMasonVanguardEntity(
            EntityType<? extends PatrollingMonster> pType ,
            Level pLevel ) {
        super( pType , pLevel );
        
        this.m_274367_( 1.0f );
        // Set after super, so this value overrides any value the parent assigned.
        this.f_21364_ = 100;
        
        // Open water and water border get the same 8.0f, so neither is preferred over the other.
        this.m_21441_( BlockPathTypes.WATER , 8.0f );
        this.m_21441_( BlockPathTypes.WATER_BORDER , 8.0f );
    }

    @Override
    protected void m_8099_() {
        // The same tags and key as EliteMasonKnightEntity. This one predicate is handed to the
        // march goal and both predicate-taking target goals, so they always agree.
        final Predicate<LivingEntity> enemies = FactionTargeting.enemiesOf(
                this ,
                ModTags.Entities.MASON_FACTION ,
                ModTags.Entities.AGATHA_FACTION ,
                "MasonReputation" );

        // Kept in the field as well as added to f_21345_, so that m_6518_ can set its heading.
        this.marchGoal = new EliteMarchGoal(
                this ,
                0.7 ,
                ModTags.Entities.MASON_FACTION ,
                enemies );

        this.f_21345_.m_25352_( 1 , new FloatGoal( this ) );
        this.f_21345_.m_25352_( 2 , new TacticalMeleeAttackGoal( this , 1.2 ) );
        this.f_21345_.m_25352_( 3 , this.marchGoal );
        this.f_21345_.m_25352_( 7 , new RandomLookAroundGoal( this ) );

        // Retaliation is registered first in f_21346_. SquadTargetGoal then covers the Mason tag
        // with 32.0D, and VerticalTargetGoal accepts any LivingEntity passing the predicate.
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
     * Builds on Monster.m_33035_() with the same five overrides as the other elite classes. It
     * returns the builder, not a built supplier.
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
        // Only when world.m_5776_() is false and the goal exists does the march goal take
        // m_146908_() as its heading.
        if ( !world.m_5776_() && this.marchGoal != null ) {
            this.marchGoal.setHeading( this.m_146908_() );
        }

        // super.m_6518_ is bypassed, so equipment comes solely from here. spawnData is returned as
        // received, even if it is null.
        this.m_213945_( world.m_213780_() , difficulty );
        return spawnData;
    }

    @Override
    protected void m_213945_(
            RandomSource random ,
            DifficultyInstance difficulty ) {
        // All items are fixed, and random and difficulty go unread, so every spawn carries the
        // same gear.
        this.m_8061_( EquipmentSlot.MAINHAND , new ItemStack( ModItems.BARDICHE.get() ) );
        this.m_8061_( EquipmentSlot.HEAD , new ItemStack( ModItems.ELITE_MASON_VANGUARD_HELM.get() ) );
        this.m_8061_( EquipmentSlot.CHEST , new ItemStack( ModItems.ELITE_MASON_VANGUARD_CHESTPLATE.get() ) );
        this.m_8061_( EquipmentSlot.LEGS , new ItemStack( ModItems.ELITE_MASON_VANGUARD_LEGGINGS.get() ) );
        this.m_8061_( EquipmentSlot.FEET , new ItemStack( ModItems.ELITE_MASON_VANGUARD_BOOTS.get() ) );

        // Every filled slot gets the same 0.0f through m_21409_.
        this.m_21409_( EquipmentSlot.MAINHAND , 0.0f );
        this.m_21409_( EquipmentSlot.HEAD , 0.0f );
        this.m_21409_( EquipmentSlot.CHEST , 0.0f );
        this.m_21409_( EquipmentSlot.LEGS , 0.0f );
        this.m_21409_( EquipmentSlot.FEET , 0.0f );
    }


    @Override
    public void m_8119_() {
        super.m_8119_();
        // The timer only moves while the level's m_5776_() is false and m_6084_() holds.
        if ( !this.m_9236_().m_5776_() && this.m_6084_() ) {
            // Worked example: from 160, the timer hits 0 after 160 calls, and the 161st call plays
            // and redraws it.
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
            case 0 -> soundToPlay = ModSounds.MASON_VANGUARD_FORWARD.get();
            case 1 -> soundToPlay = ModSounds.MASON_VANGUARD_FOLLOW_ME.get();
            case 2 -> soundToPlay = ModSounds.MASON_VANGUARD_GOT_YOUR_BACK.get();
            default -> {
            }
        }

        // A sound is always found, since voiceState stays within 0 to 2. It is played at m_6121_()
        // and m_6100_().
        if ( soundToPlay != null ) {
            this.m_5496_( soundToPlay , this.m_6121_() , this.m_6100_() );
        }

        // The rotation runs 0 to 1, 1 to 2, and 2 back to 0, so the three lines repeat in order.
        this.voiceState = this.voiceState > 1 ? 0 : this.voiceState + 1;
    }

    /**
     * Returns null for every call, so this method provides no sound event.
     */
    @Override
    public SoundEvent m_7515_() {
        return null;
    }
}
