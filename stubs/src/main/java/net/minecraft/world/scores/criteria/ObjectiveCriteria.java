// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.world.scores.criteria;

public class ObjectiveCriteria {
    /** Whether an objective's scores read as numbers or as hearts. */
    public enum RenderType {
        INTEGER, HEARTS
    }
}
