/*
 * Shows horizontal speed in m/s. tick samples the player's movement since the previous tick and
 * eases a stored value toward it, and value formats that stored value.
 */
package dev.aurora.module.hud;

import dev.aurora.module.TextHudModule;

import java.util.Locale;

import net.minecraft.world.item.Items;

/** Horizontal movement speed in m/s, smoothed so it doesn't jitter every tick. */
public final class SpeedHud extends TextHudModule {

    private double smoothed;

    public SpeedHud() { super("speed", Items.SUGAR, false, 0, 0, 4, 126); }

    @Override
    public void tick() {
        if (mc.player == null) {
            // The value resets so a new world starts from zero.
            smoothed = 0;
            return;
        }
        double dx = mc.player.getX() - mc.player.xo;
        double dz = mc.player.getZ() - mc.player.zo;
        // Distance per tick times 20 ticks per second, ignoring vertical motion.
        double perSecond = Math.sqrt(dx * dx + dz * dz) * 20.0;
        // Moves 35% of the way to the new sample each tick: steady 5.6 m/s from rest reads 1.96,
        // then 3.23.
        smoothed += (perSecond - smoothed) * 0.35;
    }

    @Override protected String label() { return "SPEED"; }

    @Override
    protected String value(boolean editing) {
        return String.format(Locale.ROOT, "%.2f m/s", editing && mc.player == null ? 5.61 : smoothed);
    }
}
