/*
 * Stand-in for Minecraft's net.minecraft.world.item.alchemy.Potions, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.item.alchemy;

import java.util.LinkedHashMap;
import java.util.Map;

public class Potions {
    static final Map<String, Potion> BY_ID = new LinkedHashMap<>();

    /** EMPTY */
    public static final Potion f_43598_ = register("empty");
    /** HEALING */
    public static final Potion f_43623_ = register("healing");
    /** STRONG_HEALING */
    public static final Potion f_43581_ = register("strong_healing");

    private static Potion register(String name) {
        Potion potion = new Potion(name);
        BY_ID.put("minecraft:" + name, potion);
        return potion;
    }
}
