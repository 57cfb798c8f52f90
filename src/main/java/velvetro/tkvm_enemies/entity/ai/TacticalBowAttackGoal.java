/*
 * Drives a ranged monster against its target each tick: it tracks how long the target has been
 * visible or hidden, picks a movement mode, turns to face the target, and then runs either a bow
 * draw-and-release cycle or a crossbow load-then-fire cycle. The goal claims the MOVE and LOOK
 * flags. m_8036_ and m_8045_ gate it on having a target and any ProjectileWeaponItem in hand.
 * seeTime, attackTime and strafingTime carry across ticks, and m_8041_ resets them so the next
 * activation starts fresh.
 */
package velvetro.tkvm_enemies.entity.ai;

import java.util.EnumSet;

import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.CrossbowAttackMob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;

public class TacticalBowAttackGoal<T extends Monster & RangedAttackMob> extends Goal {
   private final T mob;
   private final double speedModifier;
   /**
    * Stored squared so it can be compared directly with distSqr; a radius of 15 gives 225.
    */
   private final float attackRadiusSqr;
   /**
    * This is 10 blocks squared; a target closer than that makes the strafing mob also back away.
    */
   private final float optimalDistanceSqr;
   /**
    * Acts as a shot cooldown counted down before each draw; starting at -1 lets the first draw
    * begin at once.
    */
   private int attackTime = -1;
   /**
    * Positive values count consecutive ticks with sight of the target and negative values count
    * ticks without it.
    */
   private int seeTime;
   private boolean strafingClockwise;
   /**
    * Starting at -1 makes the first strafing tick choose a direction immediately.
    */
   private int strafingTime = -1;

   public TacticalBowAttackGoal(T pMob, double pSpeedModifier, float pAttackRadius) {
      this.mob = pMob;
      this.speedModifier = pSpeedModifier;
      this.attackRadiusSqr = pAttackRadius * pAttackRadius;
      this.optimalDistanceSqr = 100.0F;
      this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
   }

   public boolean m_8036_() {
      return this.mob.m_5448_() != null && this.isHoldingBow();
   }

   protected boolean isHoldingBow() {
      // The test is ProjectileWeaponItem, so a crossbow satisfies it as well as a bow.
      return this.mob.m_21093_(
            stack -> stack.m_41720_() instanceof ProjectileWeaponItem
      );
   }

   private InteractionHand weaponHand() {
      return ProjectileUtil.getWeaponHoldingHand(
            this.mob, item -> item instanceof ProjectileWeaponItem
      );
   }

   private void setCharging(boolean pCharging) {
      // Mobs that aren't CrossbowAttackMob have no charging state, so this does nothing for them.
      if (this.mob instanceof CrossbowAttackMob cross) {
         cross.m_6136_(pCharging);
      }
   }

   public boolean m_8045_() {
      // This may outlast losing the target while the m_21573_() navigation still reports work, but
      // it always ends once no projectile weapon is held.
      return (this.m_8036_() || !this.mob.m_21573_().m_26571_()) && this.isHoldingBow();
   }

   public void m_8056_() {
      super.m_8056_();
      this.mob.m_21561_(true);
   }

   public void m_8041_() {
      super.m_8041_();
      this.mob.m_21561_(false);
      this.seeTime = 0;
      this.attackTime = -1;
      this.strafingTime = -1;
      this.mob.m_5810_();
      this.setCharging(false);
   }

   public boolean m_183429_() {
      return true;
   }

   public void m_8037_() {
      LivingEntity target = this.mob.m_5448_();
      if (target != null) {
         double distSqr = this.mob.m_20275_(target.m_20185_(), target.m_20186_(), target.m_20189_());
         boolean canSee = this.mob.m_21574_().m_148306_(target);
         boolean hasSeen = this.seeTime > 0;
         // Sight flipping restarts the count; a mob that saw the target for 30 ticks and then
         // loses it goes 30, 0, -1, so seeTime passes -60 after 61 hidden ticks.
         if (canSee != hasSeen) {
            this.seeTime = 0;
         }

         if (canSee) {
            this.seeTime++;
         } else {
            this.seeTime--;
         }

         // More than two blocks above the target: hold the position instead of moving.
         double dY = target.m_20186_() - this.mob.m_20186_();
         boolean hasHighGround = dY < -2.0;
         // This check comes first, so a mob standing above the target holds still even in range
         // rather than strafing off its perch.
         if (hasHighGround) {
            this.mob.m_21573_().m_26573_();
            this.mob.m_21566_().m_24988_(0.0F, 0.0F);
         } else if (distSqr <= this.attackRadiusSqr && this.seeTime >= 20) {
            // In range and seen long enough: strafe, backing off when the target is too close.
            this.mob.m_21573_().m_26573_();
            // Each time the countdown runs out, a new duration and a new random direction are
            // drawn.
            if (--this.strafingTime <= 0) {
               this.strafingTime = 20 + this.mob.m_217043_().m_188503_(40);
               this.strafingClockwise = this.mob.m_217043_().m_188499_();
            }

            float strafeAmount = this.strafingClockwise ? 0.3F : -0.3F;
            float forwardAmount = 0.0F;
            // At 8 blocks distSqr is 64 and the mob backs off while strafing; at 12 blocks it is
            // 144 and the mob only strafes.
            if (distSqr < this.optimalDistanceSqr) {
               forwardAmount = -0.25F;
            }

            this.mob.m_21566_().m_24988_(forwardAmount, strafeAmount);
         } else {
            // This case covers out of range, or seen for fewer than 20 ticks, and passes target
            // and speedModifier to m_5624_.
            this.mob.m_21573_().m_5624_(target, this.speedModifier);
         }

         this.mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
         this.faceTarget(target);
         InteractionHand hand = this.weaponHand();
         // The stack is read from the hand that weaponHand picked; any weapon other than a
         // CrossbowItem takes the bow path.
         ItemStack weapon = this.mob.m_21120_(hand);
         if (weapon.m_41720_() instanceof CrossbowItem) {
            this.tickCrossbow(target, weapon, hand, canSee);
         } else {
            this.tickBow(target, hand, canSee);
         }
      }
   }

   // Turns body and head towards the target, at most 30 degrees per tick.
   private void faceTarget(LivingEntity target) {
      double dx = target.m_20185_() - this.mob.m_20185_();
      double dz = target.m_20189_() - this.mob.m_20189_();
      // The m_14136_ result is turned from radians into degrees and offset by 90 to match the
      // entity yaw convention.
      float wanted = (float)(Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0F;
      float yaw = Mth.m_14148_(this.mob.m_146908_(), wanted, 30.0F);
      this.mob.m_146922_(yaw);
      // The yaw and f_20883_ share one clamped value, while f_20885_ turns from its own current
      // angle towards the same heading.
      this.mob.f_20883_ = yaw;
      this.mob.f_20885_ = Mth.m_14148_(this.mob.f_20885_, wanted, 30.0F);
   }

   private void tickBow(LivingEntity target, InteractionHand hand, boolean canSee) {
      if (this.mob.m_6117_()) {
         // A draw is dropped only after more than 60 hidden ticks, so a brief loss of sight keeps
         // the bow drawn.
         if (!canSee && this.seeTime < -60) {
            this.mob.m_5810_();
         } else if (canSee) {
            int useTicks = this.mob.m_21252_();
            // The bow releases after at least 20 ticks of use, and the shot power comes from the
            // actual use time.
            if (useTicks >= 20) {
               this.mob.m_5810_();
               this.mob.m_6504_(target, BowItem.m_40661_(useTicks));
               this.attackTime = this.mob.m_217043_().m_188503_(10) + 15;
            }
         }
      } else if (--this.attackTime <= 0 && this.seeTime >= -60) {
         this.mob.m_6672_(hand);
      }
   }

   private void tickCrossbow(LivingEntity target, ItemStack crossbow, InteractionHand hand, boolean canSee) {
      // The loaded state is checked first, so a loaded crossbow is fired and never drawn again.
      if (CrossbowItem.m_40932_(crossbow)) {
         this.setCharging(false);
         if (--this.attackTime <= 0 && canSee && this.seeTime >= -60) {
            this.mob.m_6504_(target, 1.0F);
            // Clearing the loaded flag here sends the next tick down the reload branch.
            CrossbowItem.m_40884_(crossbow, false);
            if (this.mob instanceof CrossbowAttackMob shooter) {
               shooter.m_5847_();
            }

            this.attackTime = this.mob.m_217043_().m_188503_(10) + 5;
         }
      } else if (this.mob.m_6117_()) {
         if (!canSee && this.seeTime < -60) {
            this.mob.m_5810_();
            this.setCharging(false);
         } else if (this.mob.m_21252_() >= CrossbowItem.m_40939_(crossbow)) {
            this.mob.m_21253_();
            this.setCharging(false);
         }
      } else if (this.seeTime >= -60) {
         this.mob.m_6672_(hand);
         this.setCharging(true);
      }
   }
}
