/* Stand-in for the host's BlockBehaviour: a block's Properties (hardness, resistance, sound, light, collision, ...)
 * and the overridable block callbacks with plain defaults. */
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Holds a block's Properties and gives each callback a default that subclasses override; the
 * collision shape comes from the outline shape when collision is on, and removing an entity block
 * through the level drops its block entity.
 */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() { return properties; }

    /** Right-click on the block; passes by default. */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** Called when the state at pos is replaced; drops the block entity when the block itself changes. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (this instanceof EntityBlock && !newState.m_60713_(state.m_60734_())) {
            level.removeBlockEntity(pos);
        }
    }

    public RenderShape m_7514_(BlockState state) {
        // Here the base class picks INVISIBLE from the air flag; in Minecraft the base returns
        // MODEL and air blocks override it.
        return properties.isAir ? RenderShape.INVISIBLE : RenderShape.MODEL;
    }

    /** The outline shape: a full block, or nothing for air and liquids. */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // In Minecraft the base always returns a full block and air and liquid blocks override it;
        // here the base checks both flags itself.
        return properties.isAir || !properties.fluid.isEmpty() ? Shapes.empty() : Shapes.block();
    }

    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.hasCollision ? m_5940_(state, level, pos, context) : Shapes.empty();
    }

    /** Whether the state may stay at pos; any block may by default. */
    public boolean m_7898_(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    public static class Properties {
        public float destroyTime;
        public float explosionResistance;
        public SoundType soundType = SoundType.f_56742_;
        public ToIntFunction<BlockState> lightEmission = s -> 0;
        public boolean requiresCorrectToolForDrops;
        public boolean hasCollision = true;
        public boolean canOcclude = true;
        public boolean solid = true;
        public boolean isAir;
        public float friction = 0.6F;
        public FluidState fluid = FluidState.EMPTY;

        public Properties() {
        }

        /** A copy of another block's properties. */
        public static Properties m_60926_(BlockBehaviour block) {
            Properties src = block.properties;
            Properties p = new Properties();
            p.destroyTime = src.destroyTime;
            p.explosionResistance = src.explosionResistance;
            p.soundType = src.soundType;
            p.lightEmission = src.lightEmission;
            p.requiresCorrectToolForDrops = src.requiresCorrectToolForDrops;
            p.hasCollision = src.hasCollision;
            p.canOcclude = src.canOcclude;
            p.solid = src.solid;
            p.isAir = src.isAir;
            p.friction = src.friction;
            p.fluid = src.fluid;
            return p;
        }

        /** Hardness and blast resistance. */
        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        public Properties m_60918_(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        public Properties m_60953_(ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }

        public Properties m_60999_() {
            this.requiresCorrectToolForDrops = true;
            return this;
        }

        public Properties m_60955_() {
            this.canOcclude = false;
            return this;
        }
    }
}
