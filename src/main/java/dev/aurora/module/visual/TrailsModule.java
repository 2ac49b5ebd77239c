/*
 * Draws a fading ribbon behind the local player built from recently sampled positions. Each render
 * call samples the interpolated position, prunes samples older than the length setting, then
 * computes per-point sideways directions and submits three quads per segment. The points deque,
 * oldest first, is the only state and is cleared on disable or when no player exists.
 */
package dev.aurora.module.visual;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.aurora.gui.Theme;
import dev.aurora.gui.render.World3D;
import dev.aurora.module.Category;
import dev.aurora.setting.BooleanSetting;
import dev.aurora.setting.NumberSetting;
import dev.aurora.util.ColorUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

public final class TrailsModule extends dev.aurora.module.Module {

    private final NumberSetting length = add(new NumberSetting("length", 1.2, 0.3, 3.0, 0.1).suffix(" s"));
    private final NumberSetting width = add(new NumberSetting("width", 0.9, 0.2, 1.8, 0.1).suffix(" m"));
    private final BooleanSetting firstPerson = add(new BooleanSetting("first_person", false));

    private record Point(Vec3 pos, long time) {
    }

    private final Deque<Point> points = new ArrayDeque<>();

    public TrailsModule() {
        super("trails", Category.VISUAL, Items.FIREWORK_ROCKET, false);
    }

    @Override
    protected void onDisable() {
        points.clear();
    }

    public void render(PoseStack poseStack, SubmitNodeCollector collector, Vec3 camera, float partialTick) {
        LocalPlayer player = mc.player;
        if (player == null) {
            points.clear();
            return;
        }
        long now = System.currentTimeMillis();
        // Interpolated render position of the player.
        Vec3 pos = new Vec3(
                Mth.lerp(partialTick, player.xo, player.getX()),
                Mth.lerp(partialTick, player.yo, player.getY()),
                Mth.lerp(partialTick, player.zo, player.getZ()));
        Point last = points.peekLast();
        // A new sample is stored only after moving more than 0.05 blocks, since 0.0025 is that
        // distance squared.
        if (last == null || last.pos.distanceToSqr(pos) > 0.0025) {
            points.addLast(new Point(pos, now));
        }
        long life = Math.round(length.get().doubleValue() * 1000.0);
        // Oldest points sit at the front, so pruning stops at the first point still within the
        // lifetime.
        while (!points.isEmpty() && now - points.peekFirst().time > life) {
            points.pollFirst();
        }
        // A segment needs two points; in first person the trail is hidden unless first_person is
        // on.
        if (points.size() < 2 || (!firstPerson.on() && mc.options.getCameraType().isFirstPerson())) {
            return;
        }
        List<Point> list = new ArrayList<>(points);
        // Pin the newest point to the interpolated position (not last sample).
        list.add(new Point(pos, now));
        // n counts the stored points plus the pinned head point.
        int n = list.size();
        float[] side = new float[n * 2];
        for (int i = 0; i < n; i++) {
            // Direction comes from the two neighbours; the first and last points use themselves as
            // one neighbour.
            Vec3 prev = list.get(Math.max(0, i - 1)).pos;
            Vec3 next = list.get(Math.min(n - 1, i + 1)).pos;
            double dx = next.x - prev.x;
            double dz = next.z - prev.z;
            double len = Math.sqrt(dx * dx + dz * dz);
            // For near-vertical movement the previous side vector is reused, and the first point
            // falls back to (1, 0).
            if (len < 0.0001) {
                side[i * 2] = i > 0 ? side[(i - 1) * 2] : 1f;
                side[i * 2 + 1] = i > 0 ? side[(i - 1) * 2 + 1] : 0f;
            } else {
                // Perpendicular to the horizontal travel direction; moving along +x (dx 1, dz 0)
                // gives side (0, -1).
                side[i * 2] = (float) (dz / len);
                side[i * 2 + 1] = (float) (-dx / len);
            }
        }
        final float half = width.floatValue() / 2f;
        final int colorA = Theme.accent();
        final int colorB = Theme.accent2();
        // Vertices are relative to the oldest point, keeping the float coordinates small.
        Vec3 origin = list.get(0).pos;
        World3D.submit(poseStack, collector, camera, origin, (pose, buffer) -> {
            for (int i = 0; i < n - 1; i++) {
                Point a = list.get(i);
                Point b = list.get(i + 1);
                // Fade is 1 for a fresh point and reaches 0 once its age equals the lifetime.
                float fadeA = 1f - Math.min(1f, (now - a.time) / (float) life);
                float fadeB = 1f - Math.min(1f, (now - b.time) / (float) life);
                // Colour runs from accent2 at the tail towards accent at the head; i/n never quite
                // reaches 1.
                int colorAt = ColorUtil.lerp(colorB, colorA, (float) i / n);
                int colorBt = ColorUtil.lerp(colorB, colorA, (float) (i + 1) / n);
                int coreA = ColorUtil.withAlpha(colorAt, Math.round(210f * fadeA));
                int coreB = ColorUtil.withAlpha(colorBt, Math.round(210f * fadeB));
                int edgeA = ColorUtil.withAlpha(colorAt, 0);
                int edgeB = ColorUtil.withAlpha(colorBt, 0);
                float ax = (float) (a.pos.x - origin.x);
                // Lifted 0.03 so the ribbon does not clip into the ground.
                float ay = (float) (a.pos.y - origin.y) + 0.03f;
                float az = (float) (a.pos.z - origin.z);
                float bx = (float) (b.pos.x - origin.x);
                float by = (float) (b.pos.y - origin.y) + 0.03f;
                float bz = (float) (b.pos.z - origin.z);
                // Width tapers to 35% of half at full fade; half 0.45 with fade 0 gives 0.1575.
                float wa = half * (0.35f + 0.65f * fadeA);
                float wb = half * (0.35f + 0.65f * fadeB);
                float lax = side[i * 2] * wa;
                float laz = side[i * 2 + 1] * wa;
                float lbx = side[(i + 1) * 2] * wb;
                float lbz = side[(i + 1) * 2 + 1] * wb;
                // Two flat quads run from the core outward to transparent edges on either side,
                // then a vertical fin up to 0.55 tall fades upward.
                World3D.quad(buffer, pose,
                        ax + lax, ay, az + laz, edgeA,
                        ax, ay, az, coreA,
                        bx, by, bz, coreB,
                        bx + lbx, by, bz + lbz, edgeB);
                World3D.quad(buffer, pose,
                        ax, ay, az, coreA,
                        ax - lax, ay, az - laz, edgeA,
                        bx - lbx, by, bz - lbz, edgeB,
                        bx, by, bz, coreB);
                World3D.quad(buffer, pose,
                        ax, ay, az, coreA,
                        ax, ay + 0.55f * fadeA, az, edgeA,
                        bx, by + 0.55f * fadeB, bz, edgeB,
                        bx, by, bz, coreB);
            }
        });
    }
}
