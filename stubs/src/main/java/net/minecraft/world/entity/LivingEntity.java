// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.world.entity;

/** An entity with health. */
public class LivingEntity extends Entity {
    public int hurtTime;
    public float yBodyRot;
    private float health = 20f;
    private float maxHealth = 20f;
    private float scale = 1f;

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0f, Math.min(maxHealth, health));
    }

    public float getMaxHealth() {
        return maxHealth;
    }

    public float getScale() {
        return scale;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0f;
    }
}
