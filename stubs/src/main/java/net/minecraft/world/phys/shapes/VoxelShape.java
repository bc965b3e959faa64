/* Stand-in for the host's VoxelShape: a block's shape as a list of boxes in block-local coordinates (0..1). */
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final List<AABB> boxes;

    public VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public List<AABB> boxes() { return boxes; }

    public boolean m_83281_() { return boxes.isEmpty(); }

    /** The largest coordinate of the shape on the axis (0 for an empty shape). */
    public double m_83297_(Direction.Axis axis) {
        double max = 0;
        boolean any = false;
        for (AABB b : boxes) {
            double v = axis.choose(b.maxX, b.maxY, b.maxZ);
            max = any ? Math.max(max, v) : v;
            any = true;
        }
        return max;
    }
}
