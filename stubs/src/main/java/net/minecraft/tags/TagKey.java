/* Stand-in for the host's TagKey: a named tag holding a plain set of its members. */
package net.minecraft.tags;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class TagKey<T> {
    private final ResourceLocation location;
    /** The tag's members; the tag holders fill it with the vanilla entries the stand-in defines. */
    public final Set<T> members = new HashSet<>();

    public TagKey(ResourceLocation location) {
        this.location = location;
    }

    public boolean contains(T value) { return members.contains(value); }

    @Override
    public String toString() { return "TagKey[" + location + "]"; }
}
