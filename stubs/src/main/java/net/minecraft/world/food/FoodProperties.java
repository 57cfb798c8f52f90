/*
 * Stand-in for Minecraft's net.minecraft.world.food.FoodProperties, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.food;

public class FoodProperties {
    private final int nutrition;

    public FoodProperties(int nutrition) {
        this.nutrition = nutrition;
    }

    /** getNutrition */
    public int m_38744_() {
        return nutrition;
    }
}
