// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.Entity;

public class VehicleEntity extends Entity {
}
