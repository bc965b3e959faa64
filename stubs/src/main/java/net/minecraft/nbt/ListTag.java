/*
 * Stand-in for the host's ListTag: a real list of tags that all have one type (the first element
 * added sets it).
 */
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type = 0;

    public ListTag() {
    }

    /** Type id of the elements, 0 while the list is empty (plumbing for CompoundTag.getList). */
    public byte getElementType() {
        return type;
    }

    private void check(Tag tag) {
        if (tag == null) throw new NullPointerException("null element in a ListTag");
        if (type != 0 && tag.getId() != type) {
            throw new UnsupportedOperationException("ListTag of type " + type + " cannot hold type " + tag.getId());
        }
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Tag set(int index, Tag tag) {
        if (list.size() == 1 && index == 0) type = 0;
        check(tag);
        type = tag.getId();
        return list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        check(tag);
        type = tag.getId();
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        Tag removed = list.remove(index);
        if (list.isEmpty()) type = 0;
        return removed;
    }

    /** getCompound(index): the compound there, or a new empty one. */
    public CompoundTag m_128728_(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c) return c;
        return new CompoundTag();
    }

    /** getString(index): the string there, or "". */
    public String m_128778_(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof StringTag s) return s.getAsString();
        return "";
    }

    @Override
    public byte getId() {
        return 9;
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.m_6426_());
        return copy;
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
