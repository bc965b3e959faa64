/*
 * Stand-in for the host's ItemEntity: a dropped stack in the world; keeps the stack, the pickup
 * delay, its age and the thrower's UUID. A player touching it (after the delay) posts
 * EntityItemPickupEvent and, unless cancelled, takes what fits into the inventory; an emptied item
 * entity is removed, as is one older than 6000 ticks.
 */
package net.minecraft.world.entity.item;

import java.util.UUID;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;

public class ItemEntity extends Entity {
    private static final int LIFESPAN = 6000;

    private ItemStack stack = ItemStack.f_41583_;
    private int pickupDelay;
    private int age;
    private UUID thrower;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        m_6034_(x, y, z);
        this.stack = stack;
    }

    public ItemStack m_32055_() { return stack; }

    /** Ticks before a player may pick it up. */
    public void setPickUpDelay(int ticks) { this.pickupDelay = ticks; }

    public void setThrower(UUID thrower) { this.thrower = thrower; }

    /** The player who threw it, when known and in this level. */
    public Entity m_19749_() {
        return thrower == null || m_9236_() == null ? null : m_9236_().m_46003_(thrower);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != Short.MAX_VALUE) pickupDelay--;
        age++;
        if (m_9236_() != null && !m_9236_().f_46443_ && (age >= LIFESPAN || stack.m_41619_())) m_146870_();
    }

    /** A player touches it: after the pickup delay, posts EntityItemPickupEvent and moves the stack into the inventory. */
    public void playerTouch(Player player) {
        if (m_9236_() == null || m_9236_().f_46443_ || pickupDelay > 0 || m_213877_()) return;
        if (MinecraftForge.EVENT_BUS.post(new EntityItemPickupEvent(player, this))) return;
        player.m_150109_().m_36054_(stack);
        if (stack.m_41619_()) m_146870_();
    }
}
