/* Stand-in for the host's BlockState: a block with immutable property values; setting a value gives another state. */
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Block m_60734_() { return block; }

    public boolean m_60713_(Block b) { return block == b; }

    public boolean is(Block b) { return m_60713_(b); }

    public boolean m_204336_(TagKey<Block> tag) { return tag.contains(block); }

    public boolean m_60795_() { return block.properties().isAir; }

    public boolean isAir() { return m_60795_(); }

    /** The block's hardness; negative means unbreakable. */
    public float m_60800_(BlockGetter level, BlockPos pos) { return block.properties().destroyTime; }

    /** Whether the block counts as solid: it has collision and is neither air nor a plant or fire. */
    public boolean m_280296_() {
        return !m_60795_() && block.properties().hasCollision && block.properties().solid;
    }

    /** Whether the block is a full solid cube that hides its neighbours. */
    public boolean m_60804_(BlockGetter level, BlockPos pos) {
        return m_280296_() && block.properties().canOcclude && block.m_5940_(this, level, pos, CollisionContext.empty()).m_83297_(net.minecraft.core.Direction.Axis.Y) >= 1.0;
    }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return block.getCollisionShape(this, level, pos, CollisionContext.empty());
    }

    /** The outline shape (what a look ray hits). */
    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return block.m_5940_(this, level, pos, CollisionContext.empty());
    }

    public FluidState getFluidState() { return block.properties().fluid; }

    public int getLightEmission() { return block.properties().lightEmission.applyAsInt(this); }

    public boolean m_61138_(Property<?> property) { return values.containsKey(property); }

    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return property.getValueClass().cast(v);
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        }
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        }
        // Each call builds a new state, so equal states need not be the same object and only
        // equals matches them; the host returns one shared instance for each combination of
        // values, so there == also works.
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        return new BlockState(block, copy);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(block) * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(block.toString());
        if (!values.isEmpty()) {
            sb.append('[');
            boolean first = true;
            for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) {
                if (!first) sb.append(',');
                sb.append(e.getKey().getName()).append('=').append(e.getValue().toString().toLowerCase());
                first = false;
            }
            sb.append(']');
        }
        return sb.toString();
    }
}
