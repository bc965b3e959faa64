/*
 * Stand-in for the host's PlayerAdvancements: one player's progress on each advancement (the criteria
 * awarded so far).
 */
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;

public class PlayerAdvancements {
    private final Map<Advancement, AdvancementProgress> progress = new LinkedHashMap<>();

    /** Awards one criterion; true when it was not yet awarded and the advancement has it. */
    public boolean m_135988_(Advancement advancement, String criterion) {
        return getOrStartProgress(advancement).grantProgress(criterion);
    }

    public AdvancementProgress getOrStartProgress(Advancement advancement) {
        return progress.computeIfAbsent(advancement, AdvancementProgress::new);
    }
}
