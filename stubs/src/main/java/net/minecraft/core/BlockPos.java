// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

/** A block's position: whole coordinates. */
public record BlockPos(int x, int y, int z) {
    /** The block containing the point. */
    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    /** Squared distance from the block's centre to a point. */
    public double distToCenterSqr(Vec3 point) {
        return point.distanceToSqr(x + 0.5, y + 0.5, z + 0.5);
    }
}
