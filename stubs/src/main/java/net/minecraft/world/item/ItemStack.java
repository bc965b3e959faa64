/*
 * Stand-in for the host's ItemStack: keeps item, count and tag; damage lives in the tag as
 * "Damage" and an "Unbreakable" tag stops it. EMPTY is the one empty stack.
 */
package net.minecraft.world.item;

import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public class ItemStack {
    /** The empty stack. */
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike like) {
        this(like, 1);
    }

    public ItemStack(ItemLike like, int count) {
        this.item = toItem(like);
        this.count = count;
    }

    private static Item toItem(ItemLike like) {
        return like == null ? null : like.m_5456_();
    }

    // ── item and count ──

    /** getItem; the empty stack gives Items.AIR. */
    public Item m_41720_() {
        return m_41619_() ? Items.AIR : item;
    }

    /** is(item) */
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.AIR || count <= 0;
    }

    /** What is left in the slot when this stack is burnt or crafted away; no item here leaves a container. */
    public boolean hasCraftingRemainingItem() { return false; }

    public ItemStack getCraftingRemainingItem() { return f_41583_; }

    /** getCount */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    /** setCount (plumbing; the empty stack stays empty). */
    public void setCount(int count) {
        if (this != f_41583_) this.count = count;
    }

    /** grow */
    public void m_41769_(int amount) {
        setCount(count + amount);
    }

    /** shrink */
    public void m_41774_(int amount) {
        m_41769_(-amount);
    }

    /** getMaxStackSize */
    public int m_41741_() {
        return m_41619_() ? 64 : item.getMaxStackSize();
    }

    /** copy */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    // ── tag ──

    /** hasTag */
    public boolean m_41782_() {
        return !m_41619_() && tag != null && !tag.m_128456_();
    }

    /** getTag: null when there is none. */
    public CompoundTag m_41783_() {
        return tag;
    }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (this == f_41583_) return new CompoundTag(); // the shared empty stack keeps no tag
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** removeTagKey; drops the tag once it is empty. */
    public void m_41749_(String key) {
        if (tag != null) {
            tag.m_128473_(key);
            if (tag.m_128456_()) tag = null;
        }
    }

    // ── damage ──

    /** Damage taken so far (plumbing). */
    public int getDamageValue() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    /** Sets the damage taken (plumbing). */
    public void setDamageValue(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    /** Durability of this stack, 0 when it cannot be damaged (plumbing). */
    public int getMaxDamage() {
        return m_41619_() ? 0 : item.getMaxDamage(this);
    }

    /** Whether hurting it wears it down: damageable and not tagged Unbreakable (plumbing). */
    public boolean isDamageableItem() {
        return !m_41619_() && item.isDamageable(this) && !(tag != null && tag.m_128471_("Unbreakable"));
    }

    /**
     * hurtAndBreak: adds damage unless the holder is a player in instant-build mode or the stack
     * cannot be damaged; when worn out, calls onBroken, removes one item and clears the damage.
     */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (!isDamageableItem() || amount <= 0) return;
        if (entity instanceof Player player && player.m_150110_().f_35937_) return;
        int damage = getDamageValue() + amount;
        setDamageValue(damage);
        if (damage >= getMaxDamage()) {
            onBroken.accept(entity);
            m_41774_(1);
            setDamageValue(0);
        }
    }

    // ── comparison ──

    /** isSameItemSameTags */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (a.m_41720_() != b.m_41720_()) return false;
        if (a.m_41619_() && b.m_41619_()) return true;
        CompoundTag ta = a.m_41782_() ? a.tag : null, tb = b.m_41782_() ? b.tag : null;
        return Objects.equals(ta, tb);
    }

    // ── save and load ──

    /** save: writes id, Count and tag into the given compound. */
    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128405_("Count", m_41613_());
        if (m_41782_()) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    /** of: reads a stack saved by save; an unknown item gives EMPTY. */
    public static ItemStack m_41712_(CompoundTag in) {
        String id = in.m_128461_("id");
        if (id.isEmpty()) return f_41583_;
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null || item == Items.AIR) return f_41583_;
        ItemStack stack = new ItemStack(item, in.m_128451_("Count"));
        if (in.m_128425_("tag", 10)) stack.tag = in.m_128469_("tag").m_6426_();
        return stack;
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_() + (m_41782_() ? " " + tag : "");
    }
}
