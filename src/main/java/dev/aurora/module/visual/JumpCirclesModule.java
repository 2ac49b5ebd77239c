/*
 * Draws expanding, fading rings on the ground where the local player jumps and, if enabled, lands.
 * tick() watches the player's on-ground state change between ticks and appends a Ring with its
 * position, start time and size scale. render() turns each ring's age into a progress fraction,
 * drops expired rings and submits a flat 64-segment disc mesh for the rest. The rings list is
 * shared by both methods and is emptied when the module is disabled or no player exists.
 */
package dev.aurora.module.visual;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.aurora.gui.Theme;
import dev.aurora.gui.render.World3D;
import dev.aurora.module.Category;
import dev.aurora.setting.BooleanSetting;
import dev.aurora.setting.NumberSetting;
import dev.aurora.util.ColorUtil;
import dev.aurora.util.Easing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

public final class JumpCirclesModule extends dev.aurora.module.Module {

    private static final int SEGMENTS = 64;

    private final NumberSetting radius = add(new NumberSetting("radius", 1.4, 0.5, 3.0, 0.1).suffix(" m"));
    private final NumberSetting duration = add(new NumberSetting("duration", 1.2, 0.4, 3.0, 0.1).suffix(" s"));
    private final BooleanSetting landing = add(new BooleanSetting("landing", true));

    private record Ring(Vec3 pos, long start, float scale) {
    }

    private final List<Ring> rings = new ArrayList<>();
    /**
     * Starts true, so a player already rising on the first tick with a player still produces a
     * jump ring.
     */
    private boolean wasOnGround = true;

    public JumpCirclesModule() {
        super("jump_circles", Category.VISUAL, Items.SLIME_BALL, false);
    }

    @Override
    public void tick() {
        if (mc.player == null) {
            rings.clear();
            return;
        }
        boolean onGround = mc.player.onGround();
        Vec3 feet = mc.player.position();
        // A jump is a ground-to-air transition with upward speed above 0.1 per tick, so simply
        // walking off a ledge adds no ring.
        if (wasOnGround && !onGround && mc.player.getDeltaMovement().y > 0.1) {
            // Uses the previous tick's Y snapped down to a 1/16 grid; e.g. yo 64.03 gives
            // floor(1024.48) / 16 = 64.0.
            double floorY = Math.floor(mc.player.yo * 16.0) / 16.0;
            rings.add(new Ring(new Vec3(feet.x, floorY, feet.z), System.currentTimeMillis(), 1.0f));
        } else if (!wasOnGround && onGround && landing.on()) {
            // Landing rings sit at the current feet and reach only 70% of the configured radius.
            rings.add(new Ring(feet, System.currentTimeMillis(), 0.7f));
        }
        wasOnGround = onGround;
        // At most one ring is added per tick, so dropping the oldest once above 24 keeps the list
        // at 24 or fewer.
        if (rings.size() > 24) {
            rings.remove(0);
        }
    }

    @Override
    protected void onDisable() {
        rings.clear();
    }

    public void render(PoseStack poseStack, SubmitNodeCollector collector, Vec3 camera) {
        if (rings.isEmpty()) {
            return;
        }
        // Lifetime in milliseconds; e.g. 1.2 s becomes 1200.
        long life = Math.round(duration.get().doubleValue() * 1000.0);
        long now = System.currentTimeMillis();
        int colorA = Theme.accent();
        int colorB = Theme.accent2();
        Iterator<Ring> it = rings.iterator();
        while (it.hasNext()) {
            Ring ring = it.next();
            // Age as a fraction of the lifetime; a ring 600 ms old with a 1200 ms life gives 0.5.
            float p = (now - ring.start) / (float) life;
            // Expired rings are pruned here during rendering, not in tick().
            if (p >= 1f) {
                it.remove();
                continue;
            }
            // The current radius is the configured radius times the ring's scale times the eased
            // progress.
            final float r = (float) (radius.get().doubleValue() * ring.scale) * Easing.OUT_CUBIC.apply(p);
            final float fade = 1f - Easing.IN_OUT_CUBIC.apply(p);
            // The band narrows linearly from 0.40 at birth to 0.18 at expiry.
            final float width = 0.18f + 0.22f * (1f - p);
            // Raised 0.02 above the stored position so the disc sits just over the floor surface.
            World3D.submit(poseStack, collector, camera, ring.pos.add(0.0, 0.02, 0.0), (pose, buffer) -> {
                // Clamped at zero so small early radii never give negative inner radii.
                float rIn = Math.max(0f, r - width);
                float rMid = Math.max(0f, r - width * 0.35f);
                for (int i = 0; i < SEGMENTS; i++) {
                    double a0 = Math.PI * 2.0 * i / SEGMENTS;
                    double a1 = Math.PI * 2.0 * (i + 1) / SEGMENTS;
                    float c0 = (float) Math.cos(a0);
                    float s0 = (float) Math.sin(a0);
                    float c1 = (float) Math.cos(a1);
                    float s1 = (float) Math.sin(a1);
                    // 0.5 - 0.5 cos(a) is 0 at angle 0 and 1 at pi, so the colour runs A to B and
                    // back to A with no seam where the circle closes.
                    float t0 = (float) (0.5 - 0.5 * Math.cos(a0));
                    float t1 = (float) (0.5 - 0.5 * Math.cos(a1));
                    int col0 = ColorUtil.lerp(colorA, colorB, t0);
                    int col1 = ColorUtil.lerp(colorA, colorB, t1);
                    // Peak alpha starts at 210 and soft alpha at 50, both scaled down by the fade
                    // value.
                    int peak0 = ColorUtil.withAlpha(col0, Math.round(210f * fade));
                    int peak1 = ColorUtil.withAlpha(col1, Math.round(210f * fade));
                    int soft0 = ColorUtil.withAlpha(col0, Math.round(50f * fade));
                    int soft1 = ColorUtil.withAlpha(col1, Math.round(50f * fade));
                    int clear0 = ColorUtil.withAlpha(col0, 0);
                    int clear1 = ColorUtil.withAlpha(col1, 0);
                    // inner band, rising to the peak
                    World3D.quad(buffer, pose,
                            c0 * rIn, 0f, s0 * rIn, soft0,
                            c0 * rMid, 0f, s0 * rMid, peak0,
                            c1 * rMid, 0f, s1 * rMid, peak1,
                            c1 * rIn, 0f, s1 * rIn, soft1);
                    // outer band, fading out at the rim
                    World3D.quad(buffer, pose,
                            c0 * rMid, 0f, s0 * rMid, peak0,
                            c0 * r, 0f, s0 * r, clear0,
                            c1 * r, 0f, s1 * r, clear1,
                            c1 * rMid, 0f, s1 * rMid, peak1);
                    // inner fill towards the centre
                    World3D.quad(buffer, pose,
                            0f, 0f, 0f, clear0,
                            c0 * rIn, 0f, s0 * rIn, soft0,
                            c1 * rIn, 0f, s1 * rIn, soft1,
                            0f, 0f, 0f, clear1);
                }
            });
        }
    }
}
