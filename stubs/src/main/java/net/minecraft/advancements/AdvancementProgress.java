/*
 * Stand-in for Minecraft's net.minecraft.advancements.AdvancementProgress, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** A player's progress on one advancement: which criteria are met. */
public class AdvancementProgress {
    private final List<String> criteria;
    private final Set<String> done = new LinkedHashSet<>();

    public AdvancementProgress(List<String> criteria) {
        this.criteria = List.copyOf(criteria);
    }

    public boolean isDone() {
        return !criteria.isEmpty() && done.containsAll(criteria);
    }

    /** grantProgress: true when the criterion was not met before. */
    public boolean m_8196_(String criterion) {
        return criteria.contains(criterion) && done.add(criterion);
    }

    public Iterable<String> getRemainingCriteria() {
        List<String> out = new ArrayList<>();
        for (String c : criteria) if (!done.contains(c)) out.add(c);
        return out;
    }
}
