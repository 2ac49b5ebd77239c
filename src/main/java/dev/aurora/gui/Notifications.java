package dev.aurora.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.textures.FilterMode;

import dev.aurora.Aurora;
import dev.aurora.gui.render.FontRenderer;
import dev.aurora.gui.render.Render2D;
import dev.aurora.util.Animation;
import dev.aurora.util.ColorUtil;
import dev.aurora.util.Easing;
import dev.aurora.util.Motion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.texture.DynamicTexture;

import org.jspecify.annotations.Nullable;

/**
 * Bottom-right toast notifications — used for module toggles and transient
 * client messages.
 *
 * <p>Toggle toasts are keyed by title so flapping a module doesn't stack up.
 * Each toast slides in, holds its slot for {@link #LIFETIME}, then fades out
 * and glides away.
 */
public final class Notifications {
    private Notifications() {
    }

    public enum Kind { ENABLED, DISABLED, INFO }

    private static final float WIDTH = 150f;
    private static final float HEIGHT = 32f;
    /**
     * Durations are in milliseconds, measured from toast creation.
     */
    private static final long LIFETIME = 2600L;
    private static final long FADE = 280L;

    /** Lifetime of toasts that carry a preview picture. */
    private static final long PICTURE_LIFETIME = 5_000L;
    /** Tallest a preview picture may be drawn. */
    private static final float PICTURE_MAX_H = 96f;

    private static final class Toast {
        final String title;
        String message;
        Kind kind;
        final long created = System.currentTimeMillis();
        /**
         * The -1 start marks a toast that has never been placed; render snaps it straight to its
         * slot on its first frame instead of animating it from there.
         */
        final Animation y = new Animation(-1f, 16f);

        /**
         * Tiny preview image shown above the toast's text — see
         * {@link #pushPicture}. {@code null} for ordinary text-only toasts.
         */
        @Nullable DynamicTexture picture;
        float pictureAspect;

        Toast(String title, String message, Kind kind) {
            this.title = title;
            this.message = message;
            this.kind = kind;
        }

        long age() {
            return System.currentTimeMillis() - created;
        }

        long lifetime() {
            return picture != null ? PICTURE_LIFETIME : LIFETIME;
        }

        /** Height of the preview image, fitted to a sane box at the toast width. */
        float pictureHeight() {
            if (picture == null) {
                return 0f;
            }
            float imageW = WIDTH - 12f;
            // The image spans 138px, and pictureAspect is at least 0.2, so this never divides by
            // zero. A 16:9 picture is about 78px tall, and a square one is capped at 96.
            return Math.min(PICTURE_MAX_H, imageW / pictureAspect);
        }

        float height() {
            // The text block plus the picture plus a 6px gap: a 16:9 toast is about 116px tall.
            return HEIGHT + (picture == null ? 0f : pictureHeight() + 6f);
        }

        /** Frees this toast's preview image, if it has one. */
        void release() {
            // Nulling the field makes repeat calls do nothing and drops the toast back to
            // text-only height and lifetime.
            if (picture != null) {
                picture.close();
                picture = null;
            }
        }
    }

    /** Controls a toast created by {@link #pushPicture}. */
    public static final class Handle {
        private final Toast toast;

        private Handle(Toast toast) {
            this.toast = toast;
        }

        /** Updates the text shown beside the preview picture. */
        public void update(String message, Kind kind) {
            // Only the text and icon change. The creation time stays, so the toast still expires
            // on its original schedule. If the toast has already been removed, the update has no
            // visible effect.
            toast.message = message;
            toast.kind = kind;
        }
    }

    /**
     * Kept oldest first: render stacks from the end upwards, and the cap evicts from index 0.
     */
    private static final List<Toast> TOASTS = new ArrayList<>();

    /** Queues a toast; a repeat with the same title replaces the existing one. */
    public static void push(String title, String message, Kind kind) {
        if (!Aurora.client().notifications.on()) {
            return;
        }
        // Replaced toasts release their picture before leaving the list, so no texture is dropped
        // unfreed.
        TOASTS.removeIf(t -> {
            if (t.title.equals(title)) {
                t.release();
                return true;
            }
            return false;
        });
        TOASTS.add(new Toast(title, message, kind));
        // At most five toasts are kept, and the oldest are evicted first.
        while (TOASTS.size() > 5) {
            TOASTS.remove(0).release();
        }
    }

    /**
     * Queues a toast with a {@link DynamicTexture} preview image above its
     * text. Ownership of {@code picture} transfers here; it is freed once the
     * toast expires or is replaced. Any existing picture toast, and any toast
     * with the same title, is replaced. Returns {@code null} (and closes
     * {@code picture}) if notifications are off.
     */
    public static @Nullable Handle pushPicture(String title, String message, Kind kind,
                                               DynamicTexture picture, int pictureW, int pictureH) {
        if (!Aurora.client().notifications.on()) {
            // Ownership is transferred even when the toast is rejected, so the picture is closed
            // here.
            picture.close();
            return null;
        }
        TOASTS.removeIf(t -> {
            // Keeps only text toasts with other titles, so at most one picture toast exists at a
            // time.
            if (t.picture == null && !t.title.equals(title)) {
                return false;
            }
            t.release();
            return true;
        });
        Toast toast = new Toast(title, message, kind);
        toast.picture = picture;
        // A zero height counts as 1 and the ratio is floored at 0.2, so pictureHeight never
        // divides by zero; 100x0 gives an aspect of 100.
        toast.pictureAspect = Math.max(0.2f, (float) pictureW / Math.max(1, pictureH));
        TOASTS.add(toast);
        while (TOASTS.size() > 5) {
            TOASTS.remove(0).release();
        }
        return new Handle(toast);
    }

    public static void render(GuiGraphicsExtractor g) {
        if (TOASTS.isEmpty()) {
            return;
        }
        float sw = g.guiWidth();
        float sh = g.guiHeight();
        float slot = sh - 8f; // bottom margin for the newest toast

        // Cull toasts that have finished fading out.
        Iterator<Toast> it = TOASTS.iterator();
        while (it.hasNext()) {
            Toast t = it.next();
            // A toast is removed only after it has fully faded: 2880 ms for text toasts, 5280 ms
            // with a picture.
            if (t.age() > t.lifetime() + FADE) {
                t.release();
                it.remove();
            }
        }

        // Newest at the bottom; stack upwards.
        for (int i = TOASTS.size() - 1; i >= 0; i--) {
            Toast t = TOASTS.get(i);
            float targetY = slot - t.height();
            // A negative y means this is the toast's first frame, so it appears directly in its
            // slot.
            if (t.y.peek() < 0f) {
                t.y.snap(targetY);
            }
            float y = t.y.target(targetY).get();
            // Each toast pushes the ones above it up by its own height plus a 6px gap.
            slot -= t.height() + 6f; // stack above to the next slot

            long age = t.age();
            long lifetime = t.lifetime();
            // The entry follows the motion speed setting, but the exit fade below always takes
            // FADE ms.
            float in = Easing.OUT_EXPO.clamped(age * Motion.speedMultiplier() / (float) FADE);
            float out = age > lifetime
                    ? Easing.IN_OUT_CUBIC.clamped((age - lifetime) / (float) FADE) : 0f;
            float visible = in * (1f - out);
            // At in = 0 the card sits at sw + 4, just past the right edge; the exit adds at most
            // 24px.
            float x = sw - 8f - WIDTH + (1f - in) * 162f + out * 24f; // slide in from right, glide right to exit
            draw(g, t, x, y, visible, age);
        }
    }

    private static void draw(GuiGraphicsExtractor g, Toast t, float x, float y, float alpha, long age) {
        // A fully faded toast skips drawing but has still taken its slot in the stack.
        if (alpha <= 0.01f) {
            return;
        }
        int iconColor = switch (t.kind) {
            case ENABLED -> Theme.SUCCESS;
            case DISABLED -> Theme.DANGER;
            case INFO -> Theme.accent();
        };

        float total = t.height();
        // Soft drop shadow for depth.
        Render2D.shadow(g, x, y, WIDTH, total, 7f, 12f,
                ColorUtil.fade(0x80000000, alpha));
        // Glass card body
        Render2D.roundRect(g, x, y, WIDTH, total, 7f, Render2D.Paint.vertical(y, total,
                ColorUtil.fade(0xF5171A22, alpha), ColorUtil.fade(0xF50F1117, alpha)));
        // Thin border
        Render2D.roundOutline(g, x, y, WIDTH, total, 7f, 0.6f,
                ColorUtil.fade(Theme.BORDER, alpha));

        // Optional preview image at the top of the toast, with a thin frame around it.
        if (t.picture != null) {
            float imageW = WIDTH - 12f;
            float imageH = t.pictureHeight();
            TextureSetup setup = TextureSetup.singleTexture(t.picture.getTextureView(),
                    RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR));
            // Center-crop the picture to the frame's aspect ratio.
            float frameAspect = imageW / imageH;
            float u0 = 0f, u1 = 1f, v0 = 0f, v1 = 1f;
            // For example, the frame is 138x96 (aspect about 1.44), so a 16:9 picture keeps about
            // 81% of its width and loses about 9.6% on each side.
            if (t.pictureAspect > frameAspect) {
                // Too wide: crop left/right.
                float keep = frameAspect / t.pictureAspect;
                u0 = (1f - keep) / 2f;
                u1 = 1f - u0;
            } else if (t.pictureAspect < frameAspect) {
                // Too tall: crop top/bottom.
                float keep = t.pictureAspect / frameAspect;
                v0 = (1f - keep) / 2f;
                v1 = 1f - v0;
            }
            Render2D.texture(g, setup, x + 6f, y + 6f, x + 6f + imageW, y + 6f + imageH,
                    u0, v0, u1, v1, ColorUtil.fade(0xFFFFFFFF, alpha));
            Render2D.roundOutline(g, x + 5.5f, y + 5.5f, imageW + 1f, imageH + 1f, 2.5f, 0.6f,
                    ColorUtil.fade(0x30FFFFFF, alpha));
            // Everything below the image is laid out as on a text-only toast.
            y += imageH + 6f;
        }

        float cx = x + 16f;
        float cy = y + HEIGHT / 2f - 1f;
        // Tinted icon badge.
        Render2D.circle(g, cx, cy, 8f, ColorUtil.fade(iconColor, 0.18f * alpha));
        switch (t.kind) {
            case ENABLED -> Render2D.checkmark(g, cx, cy, 7f, 1.4f, ColorUtil.fade(iconColor, alpha));
            case DISABLED -> Render2D.cross(g, cx, cy, 5.5f, 1.4f, ColorUtil.fade(iconColor, alpha));
            case INFO -> Render2D.circle(g, cx, cy, 2.2f, ColorUtil.fade(iconColor, alpha));
        }

        float tx = x + 30f;
        float maxW = WIDTH - 36f;
        FontRenderer.SEMIBOLD.drawMiddle(g,
                FontRenderer.SEMIBOLD.ellipsize(t.title, 8f, maxW),
                tx, y + 11f, 8f, ColorUtil.fade(Theme.TEXT, alpha));
        FontRenderer.MEDIUM.drawMiddle(g,
                FontRenderer.MEDIUM.ellipsize(t.message, 7f, maxW),
                tx, y + 21f, 7f, ColorUtil.fade(Theme.TEXT_DIM, alpha));

        // Lifetime progress bar tinted to the gradient accent.
        float progress = 1f - Math.min(1f, age / (float) t.lifetime());
        // The bar shrinks from 136px to nothing over the lifetime and stays empty while the toast
        // fades.
        float barW = (WIDTH - 14f) * progress;
        Render2D.roundRect(g, x + 7f, y + HEIGHT - 3f, barW, 1.2f, 0.6f,
                Render2D.Paint.horizontal(x + 7f, WIDTH - 14f,
                        ColorUtil.fade(Theme.accent(), alpha * 0.9f),
                        ColorUtil.fade(Theme.accent2(), alpha * 0.9f)));
    }
}
