// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** What the camera can see: here the half-space in front of it (boxes reaching across the camera's plane count). */
public class Frustum {
    private final Vec3 camera;
    private final Vec3 forward;

    public Frustum(Vec3 camera, Vec3 forward) {
        this.camera = camera;
        this.forward = forward;
    }

    public boolean isVisible(AABB box) {
        double dx = (box.minX + box.maxX) / 2 - camera.x, dy = (box.minY + box.maxY) / 2 - camera.y, dz = (box.minZ + box.maxZ) / 2 - camera.z;
        double reach = Math.sqrt(Math.pow(box.maxX - box.minX, 2) + Math.pow(box.maxY - box.minY, 2) + Math.pow(box.maxZ - box.minZ, 2)) / 2;
        // Only the camera plane; the game also clips sides.
        return dx * forward.x + dy * forward.y + dz * forward.z >= -reach;
    }
}
