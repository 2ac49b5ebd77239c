// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.particle;

/** One particle: where it is, how it drifts, and how many ticks it lives. */
public class Particle {
    protected double x, y, z, xd, yd, zd;
    protected int age;
    protected int lifetime = 20;

    public Particle(double x, double y, double z, double xd, double yd, double zd) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    /**
     * No gravity or friction, unlike Minecraft.
     */
    public void tick() {
        x += xd;
        y += yd;
        z += zd;
        age++;
    }

    public boolean isAlive() {
        return age < lifetime;
    }
}
