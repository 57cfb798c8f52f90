/*
 * Stand-in for Minecraft's net.minecraft.server.PlayerAdvancements, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** One player's advancement progress; the ids of advancements made are kept in order in {@link #made}. */
public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();
    public final List<ResourceLocation> made = new ArrayList<>();

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    public AdvancementProgress getOrStartProgress(Advancement advancement) {
        return progress.computeIfAbsent(advancement, a -> new AdvancementProgress(a.criteria()));
    }

    /** award: meets one criterion; true when that changed anything. */
    public boolean award(Advancement advancement, String criterion) {
        AdvancementProgress p = getOrStartProgress(advancement);
        boolean wasDone = p.isDone();
        if (!p.m_8196_(criterion)) return false;
        if (!wasDone && p.isDone()) made.add(advancement.m_138327_());
        return true;
    }
}
