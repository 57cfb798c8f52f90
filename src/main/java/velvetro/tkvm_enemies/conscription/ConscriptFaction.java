/*
 * Gives each of the two conscripting factions fixed display text, a chat colour, a GUI colour and
 * a key stem from which all its entity-data key strings are built. Callers get a faction from an
 * entity with of(), which checks the entity's type against the two faction tags. They then read
 * keys, colours, the tag or the opposing faction from that constant.
 */
package velvetro.tkvm_enemies.conscription;

import net.minecraft.ChatFormatting;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.Nullable;

import velvetro.tkvm_enemies.init.ModTags;

/**
 * The two factions that can conscript, each with its display names, the
 * stem of its entity-data keys, its colours and its entity tag.
 */
public enum ConscriptFaction {

    //                  plural       adjective    key      chat                    gui
    AGATHA("Agathians", "Agathian",  "Agatha",   ChatFormatting.BLUE,     0x2B4C8C),
    /**
     * Constants map to the constructor by position, so the column order in the header comment must
     * match the parameter order; guiColor is an RGB int written in hex.
     */
    MASON ("Masons",    "Mason",     "Mason",    ChatFormatting.DARK_RED, 0x8B1E1E);

    /** Plural name for messages. */
    private final String pluralName;
    /** Adjective for messages. */
    private final String adjective;
    /** The {@code <prefix><Key>} stem of this faction's entity-data tags. */
    private final String keyPrefix;
    /** Chat colour for this faction's messages. */
    private final ChatFormatting chatColor;
    /** RGB colour for the GUI. */
    private final int guiColor;

    ConscriptFaction(String pluralName, String adjective, String keyPrefix,
                     ChatFormatting chatColor, int guiColor) {
        this.pluralName = pluralName;
        this.adjective = adjective;
        this.keyPrefix = keyPrefix;
        this.chatColor = chatColor;
        this.guiColor = guiColor;
    }

    public String pluralName() {
        return pluralName;
    }

    public String adjective() {
        return adjective;
    }

    public ChatFormatting chatColor() {
        return chatColor;
    }

    public int guiColor() {
        return guiColor;
    }

    /** The faction's entity-data tags. */
    public String reputationKey() { return keyPrefix + "Reputation"; }
    /**
     * Every key is keyPrefix followed by a fixed suffix, e.g. AGATHA.tributeKey() is
     * "AgathaTribute" and MASON.honoredKey() is "MasonHonored"; because the stems differ, the two
     * factions never share a key.
     */
    public String tributeKey() { return keyPrefix + "Tribute"; }
    public String assistKey() { return keyPrefix + "Assist"; }
    public String healingKey() { return keyPrefix + "Healing"; }
    public String restitutionKey() { return keyPrefix + "Restitution"; }
    public String restitutionTimeKey() { return keyPrefix + "RestitutionTime"; }
    public String desecratedKey() { return keyPrefix + "Desecrated"; }
    public String enemyStateKey() { return keyPrefix + "Enemy"; }
    public String honoredKey() { return keyPrefix + "Honored"; }
    public String betrayedKey() { return keyPrefix + "Betrayed"; }

    /** The entity tag naming this faction's own kind. */
    public TagKey<EntityType<?>> tag() {
        // Only two constants exist, so any constant that is not AGATHA gets the Mason tag.
        return this == AGATHA ? ModTags.Entities.AGATHA_FACTION : ModTags.Entities.MASON_FACTION;
    }

    /** The other faction. */
    public ConscriptFaction opposing() {
        // With the same two-way split, calling opposing() twice always returns the starting
        // faction.
        return this == AGATHA ? MASON : AGATHA;
    }

    /** Which faction, if any, this entity's type belongs to. */
    @Nullable
    public static ConscriptFaction of(Entity entity) {
        // AGATHA is tested first, so an entity type carrying both tags resolves to AGATHA.
        if (entity.m_6095_().m_204039_(ModTags.Entities.AGATHA_FACTION)) {
            return AGATHA;
        }
        if (entity.m_6095_().m_204039_(ModTags.Entities.MASON_FACTION)) {
            return MASON;
        }
        // Types in neither tag give null, so every caller has to allow for an unaffiliated entity.
        return null;
    }
}
