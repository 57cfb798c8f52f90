/*
 * Keeps, per conscripting player, a map of soldier UUID to a position snapshot plus two lists of
 * saved soldier NBT, carried and stashed, all inside one SavedData that get either loads from its
 * Owners list or creates empty. Every mutator that really changes something calls m_77762_.
 * m_7176_ writes the three maps back out grouped by owner, and load rebuilds them from that
 * layout. Owners whose map or list becomes empty are removed, so stored collections are never
 * empty. The read methods return copies or fresh empty values; takeCarried instead hands over the
 * live list.
 */
package velvetro.tkvm_enemies.conscription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.NotNull;

/**
 * The conscription registry: every recruited soldier, by id, keyed by the conscripting player, plus the
 * saved NBT of each player's carried and stashed soldiers.
 *
 * <p><b>Storage</b> — one {@link SavedData} in the server overworld's data storage.
 */
public class ConscriptRoster extends SavedData {

    /**
     * Storage key for the roster; data saved under a different key would not be found by get.
     */
    private static final String NAME = "tkvm_enemies_conscripts";

    /** Where a soldier is registered: a snapshot taken when it was last recorded. */
    public record Entry(int unit, ResourceKey<Level> dimension, BlockPos pos) {}

    /** owner → soldier uuid → entry. */
    private final Map<UUID, Map<UUID, Entry>> soldiers = new HashMap<>();
    /** owner → carried soldier blobs. */
    private final Map<UUID, List<CompoundTag>> carried = new HashMap<>();
    /** owner → stashed soldier blobs. */
    private final Map<UUID, List<CompoundTag>> stashed = new HashMap<>();

    /**
     * Taken from m_129783_'s data storage, so all dimensions share one roster; the first call per
     * save runs load, or the constructor if nothing is stored yet.
     */
    public static ConscriptRoster get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                ConscriptRoster::load, ConscriptRoster::new, NAME);
    }

    // ---- soldiers ----

    public void record(UUID owner, Mob mob) {
        // A mob type with no ConscriptUnit is stored as unit -1, and load restores that value
        // unchanged, so readers of Entry must accept a negative unit.
        ConscriptUnit unit = ConscriptUnit.of(mob.m_6095_());
        Entry entry = new Entry(unit == null ? -1 : unit.ordinal(), mob.m_9236_().m_46472_(), mob.m_20183_());
        // Per owner, soldiers keep insertion order, and recording a known UUID again replaces its
        // entry without moving it in that order.
        Entry previous = soldiers.computeIfAbsent(owner, k -> new LinkedHashMap<>()).put(mob.m_20148_(), entry);
        // previous is null for a new soldier, so a first record always triggers the call; an
        // identical snapshot (same unit, dimension and block) skips it, so re-recording a soldier
        // that has not moved changes nothing.
        if (!entry.equals(previous)) m_77762_();
    }

    public void remove(UUID owner, UUID soldier) {
        Map<UUID, Entry> map = soldiers.get(owner);
        // An unknown owner or soldier changes nothing and triggers no call.
        if (map != null && map.remove(soldier) != null) {
            // Empty owner maps are dropped, so m_7176_ writes the owner only if they still carry
            // or stash something.
            if (map.isEmpty()) soldiers.remove(owner);
            m_77762_();
        }
    }

    public Map<UUID, Entry> of(UUID owner) {
        Map<UUID, Entry> map = soldiers.get(owner);
        // A copy, so callers can iterate while record or remove run; for unknown owners the result
        // is an immutable empty map.
        return map == null ? Collections.emptyMap() : new LinkedHashMap<>(map);
    }

    // ---- carried troops ----

    public void carry(UUID owner, CompoundTag saved) {
        // No duplicate check: the same blob added twice is kept twice.
        carried.computeIfAbsent(owner, k -> new ArrayList<>()).add(saved);
        m_77762_();
    }

    public boolean hasCarried(UUID owner) {
        List<CompoundTag> list = carried.get(owner);
        return list != null && !list.isEmpty();
    }

    /** Returns and clears the carried list. */
    public List<CompoundTag> takeCarried(UUID owner) {
        // Removing the key hands the caller the live list and leaves nothing behind; an owner with
        // nothing carried gets an immutable empty list and no call is made.
        List<CompoundTag> list = carried.remove(owner);
        if (list == null) return List.of();
        m_77762_();
        return list;
    }

    // ---- stashed troops ----

    public void stash(UUID owner, CompoundTag saved) {
        stashed.computeIfAbsent(owner, k -> new ArrayList<>()).add(saved);
        m_77762_();
    }

    public int stashedCount(UUID owner) {
        List<CompoundTag> list = stashed.get(owner);
        return list == null ? 0 : list.size();
    }

    public List<CompoundTag> stashedOf(UUID owner) {
        List<CompoundTag> list = stashed.get(owner);
        // An immutable snapshot that holds the same tag objects as the stash, so removeStashed can
        // still find them by identity.
        return list == null ? List.of() : List.copyOf(list);
    }

    /** Removes a stashed blob by identity; true if it was still there. */
    public boolean removeStashed(UUID owner, CompoundTag saved) {
        List<CompoundTag> list = stashed.get(owner);
        if (list == null) return false;
        for (int i = 0; i < list.size(); i++) {
            // Identity, not equals: two soldiers with identical NBT stay separate entries, and a
            // blob from stashedOf matches only itself.
            if (list.get(i) == saved) {
                list.remove(i);
                if (list.isEmpty()) stashed.remove(owner);
                m_77762_();
                return true;
            }
        }
        return false;
    }

    // ---- persistence ----

    @Override
    public @NotNull CompoundTag m_7176_(@NotNull CompoundTag tag) {
        ListTag owners = new ListTag();
        // Union of all three key sets, so an owner who only carries or only stashes soldiers is
        // still written.
        Set<UUID> ownerIds = new HashSet<>(soldiers.keySet());
        ownerIds.addAll(carried.keySet());
        ownerIds.addAll(stashed.keySet());
        for (UUID owner : ownerIds) {
            CompoundTag ownerTag = new CompoundTag();
            ownerTag.m_128362_("Owner", owner);
            ListTag list = new ListTag();
            for (Map.Entry<UUID, Entry> e : soldiers.getOrDefault(owner, Map.of()).entrySet()) {
                CompoundTag s = new CompoundTag();
                s.m_128362_("Id", e.getKey());
                s.m_128405_("Unit", e.getValue().unit());
                // The dimension is stored as its location string, and load parses it back into a
                // Level key.
                s.m_128359_("Dim", e.getValue().dimension().m_135782_().toString());
                s.m_128365_("Pos", NbtUtils.m_129224_(e.getValue().pos()));
                list.add(s);
            }
            ownerTag.m_128365_("Soldiers", list);
            ListTag carriedList = new ListTag();
            carriedList.addAll(carried.getOrDefault(owner, List.of()));
            // Empty Carried and Stashed lists are still written; load reads them back as no
            // entries at all.
            ownerTag.m_128365_("Carried", carriedList);
            ListTag stashedList = new ListTag();
            stashedList.addAll(stashed.getOrDefault(owner, List.of()));
            ownerTag.m_128365_("Stashed", stashedList);
            owners.add(ownerTag);
        }
        tag.m_128365_("Owners", owners);
        return tag;
    }

    /**
     * Owner tags without Owner and soldier tags without Id are skipped, and empty lists create no
     * map entry, which keeps the never-empty rule.
     */
    public static ConscriptRoster load(CompoundTag tag) {
        ConscriptRoster roster = new ConscriptRoster();
        // 10 is the compound tag type
        ListTag owners = tag.m_128437_("Owners", Tag.TAG_COMPOUND);
        for (int i = 0; i < owners.size(); i++) {
            CompoundTag ownerTag = owners.m_128728_(i);
            if (!ownerTag.m_128403_("Owner")) continue;
            UUID owner = ownerTag.m_128342_("Owner");
            ListTag list = ownerTag.m_128437_("Soldiers", Tag.TAG_COMPOUND);
            for (int j = 0; j < list.size(); j++) {
                CompoundTag s = list.m_128728_(j);
                if (!s.m_128403_("Id")) continue;
                ResourceKey<Level> dim = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(s.m_128461_("Dim")));
                roster.soldiers.computeIfAbsent(owner, k -> new LinkedHashMap<>())
                        .put(s.m_128342_("Id"), new Entry(s.m_128451_("Unit"), dim, NbtUtils.m_129239_(s.m_128469_("Pos"))));
            }
            ListTag stashedList = ownerTag.m_128437_("Stashed", Tag.TAG_COMPOUND);
            for (int j = 0; j < stashedList.size(); j++) {
                // Blobs come back in saved order, so the stash lists soldiers in the same order
                // after a restart.
                roster.stashed.computeIfAbsent(owner, k -> new ArrayList<>()).add(stashedList.m_128728_(j));
            }
            ListTag carriedList = ownerTag.m_128437_("Carried", Tag.TAG_COMPOUND);
            for (int j = 0; j < carriedList.size(); j++) {
                roster.carried.computeIfAbsent(owner, k -> new ArrayList<>()).add(carriedList.m_128728_(j));
            }
        }
        return roster;
    }
}
