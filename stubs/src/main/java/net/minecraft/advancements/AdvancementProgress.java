/*
 * Stand-in for the host's AdvancementProgress: the criteria of one advancement awarded to one player;
 * done when every requirement group has one of its criteria awarded.
 */
package net.minecraft.advancements;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class AdvancementProgress {
    private final Advancement advancement;
    private final Set<String> completed = new LinkedHashSet<>();

    public AdvancementProgress(Advancement advancement) {
        this.advancement = advancement;
    }

    /** Awards a criterion; true when the advancement has it and it was not yet awarded. */
    public boolean grantProgress(String criterion) {
        return advancement.m_138325_().containsKey(criterion) && completed.add(criterion);
    }

    public boolean isDone() {
        for (String[] group : advancement.getRequirements()) {
            boolean met = false;
            for (String criterion : group) {
                if (completed.contains(criterion)) {
                    met = true;
                    break;
                }
            }
            if (!met) return false;
        }
        return advancement.getRequirements().length > 0;
    }
}
