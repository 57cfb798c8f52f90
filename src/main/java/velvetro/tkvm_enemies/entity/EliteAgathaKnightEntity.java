/*
 * Defines an elite knight that builds its AI from faction-based targeting helpers, gets a fixed
 * equipment set, and plays a repeating cycle of three sounds on a timer. m_8099_ builds one
 * enemies predicate and hands it to the march goal and to two target goals. It also keeps the
 * march goal in a field so m_6518_ can later pass it the entity's current m_146908_ value as a
 * heading. m_6518_ then equips the knight by calling m_213945_ directly.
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

public class EliteAgathaKnightEntity extends AgathaKnightEntity {

    /**
     * Null until m_8099_ runs. m_6518_ tests for null before using it.
     */
    private EliteMarchGoal marchGoal;

    public EliteAgathaKnightEntity(EntityType<? extends PatrollingMonster> type, Level world) {
        super(type, world);
        this.m_274367_(1.0F); this.f_21364_ = 100;
        this.m_21441_(BlockPathTypes.WATER, 8.0f); this.m_21441_(BlockPathTypes.WATER_BORDER, 8.0f);
    }

    @Override
    protected void m_8099_() {
        // A single predicate instance is shared by the march, squad and vertical goals, so all
        // three agree on who counts as an enemy. The two faction tags and the "AgathaReputation"
        // key go to FactionTargeting unchanged.
        final Predicate<LivingEntity> enemies = FactionTargeting.enemiesOf(
                this, ModTags.Entities.AGATHA_FACTION, ModTags.Entities.MASON_FACTION, "AgathaReputation");
        this.marchGoal = new EliteMarchGoal(this, 0.7, ModTags.Entities.AGATHA_FACTION, enemies);
        // The first argument of each m_25352_ call is the slot order within that selector. Slots 4
        // to 6 are unused in f_21345_.
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new TacticalMeleeAttackGoal(this, 1.2));
        this.f_21345_.m_25352_(3, this.marchGoal);
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new FactionHurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new SquadTargetGoal(this, ModTags.Entities.AGATHA_FACTION, enemies, 32));
        this.f_21346_.m_25352_(3, new VerticalTargetGoal<>(this, LivingEntity.class, true, enemies));
    }

    /**
     * Starts from the Monster.m_33035_ builder and chains five m_22268_ calls, each setting one
     * attribute value.
     */
    public static AttributeSupplier.Builder createEliteAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 200).m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22281_, 8).m_22268_(Attributes.f_22277_, 64).m_22268_(Attributes.f_22278_, 0.5);
    }

    @Nullable @Override
    public SpawnGroupData m_6518_(@NotNull ServerLevelAccessor world, @NotNull DifficultyInstance difficulty,
                                        @NotNull MobSpawnType reason, @Nullable SpawnGroupData spawnData, @Nullable CompoundTag dataTag) {
        // Skipped when world.m_5776_() is true, or when m_8099_ has not yet created the march
        // goal.
        if (!world.m_5776_() && this.marchGoal != null) {
            this.marchGoal.setHeading(this.m_146908_());
        }
        // super.m_6518_ is never called here. Equipment comes only from the direct m_213945_ call,
        // and spawnData is returned as given.
        this.m_213945_(world.m_213780_(), difficulty);
        return spawnData;
    }

    @Override
    protected void m_213945_(RandomSource random, DifficultyInstance difficulty) {
        this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.EVENINGSTAR.get()));
        this.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.ELITE_AGATHA_KNIGHT_HELM.get()));
        this.m_8061_(EquipmentSlot.CHEST, new ItemStack(ModItems.ELITE_AGATHA_KNIGHT_CHESTPLATE.get()));
        this.m_8061_(EquipmentSlot.LEGS, new ItemStack(ModItems.ELITE_AGATHA_KNIGHT_LEGGINGS.get()));
        this.m_8061_(EquipmentSlot.FEET, new ItemStack(ModItems.ELITE_AGATHA_KNIGHT_BOOTS.get()));
        // Passes 0 to m_21409_ for each of the five filled slots.
        this.m_21409_(EquipmentSlot.MAINHAND, 0); this.m_21409_(EquipmentSlot.HEAD, 0);
        this.m_21409_(EquipmentSlot.CHEST, 0); this.m_21409_(EquipmentSlot.LEGS, 0);
        this.m_21409_(EquipmentSlot.FEET, 0);
    }

    @Nullable @Override public SoundEvent m_7515_() { return null; }

    /**
     * Field initializers run after the superclass constructor, so f_19796_ already exists here.
     * The first delay is 160 plus m_188503_(140), and the same formula is re-rolled after each
     * sound.
     */
    private int tacticalVoiceTimer = 160 + this.f_19796_.m_188503_(140); private int voiceState = 0;

    @Override
    public void m_8119_() {
        super.m_8119_();
        // While either test fails the countdown pauses rather than resets.
        if (!this.m_9236_().m_5776_() && this.m_6084_()) {
            // If the timer starts at 200, it takes 200 qualifying ticks to reach 0, and the sound
            // plays on the 201st.
            if (this.tacticalVoiceTimer > 0) { this.tacticalVoiceTimer--; } else {
                this.playTacticalVoiceLine(); this.tacticalVoiceTimer = 160 + this.f_19796_.m_188503_(140);
            }
        }
    }

    private void playTacticalVoiceLine() {
        SoundEvent soundToPlay = null;
        // Only states 0, 1 and 2 pick a sound. Any other value leaves soundToPlay null, so nothing
        // plays.
        switch (this.voiceState) {
            case 0 -> soundToPlay = ModSounds.AGATHA_KNIGHT_FORWARD.get();
            case 1 -> soundToPlay = ModSounds.AGATHA_KNIGHT_FOLLOW_ME.get();
            case 2 -> soundToPlay = ModSounds.AGATHA_KNIGHT_GOT_YOUR_BACK.get();
        }
        if (soundToPlay != null) this.m_5496_(soundToPlay, this.m_6121_(), this.m_6100_());
        // Cycles the state 0 → 1 → 2 → 0, so the three sounds repeat in a fixed order.
        this.voiceState = (this.voiceState > 1) ? 0 : this.voiceState + 1;
    }
}
