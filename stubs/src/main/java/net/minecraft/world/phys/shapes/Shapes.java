// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public class Shapes {
    public static VoxelShape create(AABB box) {
        // Wraps any box, even a flat one; Minecraft's Shapes.create returns the empty shape for a
        // box of near-zero thickness on any axis.
        return new VoxelShape(List.of(box));
    }
}
