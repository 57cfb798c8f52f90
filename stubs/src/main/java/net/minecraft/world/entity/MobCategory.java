/*
 * Stand-in for Minecraft's net.minecraft.world.entity.MobCategory, not the real class: only what the mod calls, with plain bodies.
 * A class rather than an enum, so that Forge's MobCategory.create can add values.
 */
package net.minecraft.world.entity;

public final class MobCategory {
    /**
     * Only five categories exist here, while vanilla also has water-ambient, underground-water and
     * axolotl categories and a no-despawn distance.
     */
    public static final MobCategory MONSTER = new MobCategory("MONSTER", "monster", 70, false, false, 128);
    public static final MobCategory CREATURE = new MobCategory("CREATURE", "creature", 10, true, true, 128);
    public static final MobCategory AMBIENT = new MobCategory("AMBIENT", "ambient", 15, true, false, 128);
    public static final MobCategory WATER_CREATURE = new MobCategory("WATER_CREATURE", "water_creature", 5, true, false, 128);
    public static final MobCategory MISC = new MobCategory("MISC", "misc", -1, true, true, 128);

    private final String enumName;
    private final String name;
    private final int max;
    private final boolean isFriendly;
    private final boolean isPersistent;
    private final int despawnDistance;

    private MobCategory(String enumName, String name, int max, boolean isFriendly, boolean isPersistent, int despawnDistance) {
        this.enumName = enumName;
        this.name = name;
        this.max = max;
        this.isFriendly = isFriendly;
        this.isPersistent = isPersistent;
        this.despawnDistance = despawnDistance;
    }

    public static MobCategory create(String enumName, String name, int max, boolean isFriendly, boolean isPersistent, int despawnDistance) {
        return new MobCategory(enumName, name, max, isFriendly, isPersistent, despawnDistance);
    }

    public String name() {
        return enumName;
    }

    @Override
    public String toString() {
        return enumName;
    }
}
