/* Stand-in for the host's DamageType: a damage kind's message id; it enters the damage tags it carries. */
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;

public class DamageType {
    private final String msgId;

    @SafeVarargs
    public DamageType(String msgId, TagKey<DamageType>... tags) {
        this.msgId = msgId;
        for (TagKey<DamageType> tag : tags) tag.members.add(this);
    }

    public String msgId() { return msgId; }

    @Override
    public String toString() { return "DamageType[" + msgId + "]"; }
}
