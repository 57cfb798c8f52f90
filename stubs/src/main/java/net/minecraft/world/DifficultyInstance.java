/*
 * Stand-in for Minecraft's net.minecraft.world.DifficultyInstance, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world;

/** The local difficulty of a spot, as the game computes it from the difficulty and time. */
public class DifficultyInstance {
    private final Difficulty base;
    private final float effectiveDifficulty;

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
        if (base == Difficulty.PEACEFUL) {
            this.effectiveDifficulty = 0.0F;
        } else {
            boolean hard = base == Difficulty.HARD;
            float timeFactor = Math.max(0.0F, Math.min(1.0F, (levelTime - 72000.0F) / 1440000.0F)) * 0.25F;
            float chunkFactor = Math.max(0.0F, Math.min(1.0F, chunkInhabitedTime / 3600000.0F)) * (hard ? 1.0F : 0.75F);
            chunkFactor += Math.max(0.0F, Math.min(timeFactor * 0.25F, moonBrightness * 0.25F));
            if (base == Difficulty.EASY) chunkFactor *= 0.5F;
            this.effectiveDifficulty = base.ordinal() * (0.75F + timeFactor + chunkFactor);
        }
    }

    /** getDifficulty. */
    public Difficulty m_19052_() { return base; }

    /** getEffectiveDifficulty. */
    public float m_19048_() { return effectiveDifficulty; }

    /** getSpecialMultiplier. */
    public float m_19056_() {
        if (effectiveDifficulty < 2.0F) return 0.0F;
        return effectiveDifficulty > 4.0F ? 1.0F : (effectiveDifficulty - 2.0F) / 2.0F;
    }
}
