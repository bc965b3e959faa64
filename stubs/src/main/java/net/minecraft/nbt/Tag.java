/*
 * Stand-in for the host's Tag: the common face of every NBT value, its type id and a deep copy.
 * Type ids: 1 byte, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound, 11 int array;
 * 99 asks for any number.
 */
package net.minecraft.nbt;

public interface Tag {
    /** Type id of this value (plumbing for typed look-ups). */
    byte getId();

    /** Deep copy. */
    Tag m_6426_();
}
