/*
 * Runs the image slideshow behind the menu, reading files from a config folder. Each update
 * rescans the folder every two seconds, sends at most one file at a time to a single worker thread
 * for decoding, then turns the decoded frames into textures on the calling thread, eight per
 * update. A finished picture becomes current while the old one is kept as previous until the
 * fade-in ends. The owner must call update every frame before coverage and draw, and calling
 * update with wanted false frees all textures and decode results.
 */
package dev.aurora.gui.background;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.logging.LogUtils;
import com.mojang.renderpearl.api.textures.FilterMode;

import dev.aurora.gui.render.Render2D;
import dev.aurora.util.ColorUtil;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.texture.DynamicTexture;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Drives the menu when the image background is selected.
 * <p>
 * Images from the backgrounds folder are decoded on a background thread, uploaded
 * a few textures per frame, and shown as a slideshow that fades each new image in
 * over the previous one. Still images are scaled down to slightly larger than the
 * screen; animated GIFs are composited frame by frame and kept within a pixel budget.
 */
final class ImageBackground {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** Watched folder. Aurora creates it on demand so users can simply drop files in it. */
    static final Path DIR = FabricLoader.getInstance().getConfigDir().resolve("aurora").resolve("backgrounds");

    /**
     * Compared against the lowercased text after the last dot of a file name, so "Photo.PNG"
     * matches.
     */
    private static final Set<String> EXTENSIONS = Set.of("png", "jpg", "jpeg", "gif", "bmp");

    /** Folder check interval, in nanoseconds. */
    private static final long SCAN_INTERVAL = 2_000_000_000L;

    /** Seconds between automatic slides in a multi-image rotation. */
    private static final double SLIDE_SECONDS = 40.0;

    /** Duration of one slide's crossfade with the outgoing image. */
    private static final double FADE_SECONDS = 1.2;

    /** Budget for the sum of frame pixels held by one loaded background. */
    private static final long FRAME_BUDGET = 32L * 1024 * 1024;
    /** Most frames decoded from one animated file. */
    private static final int MAX_FRAMES = 1500;
    /** Textures uploaded per rendered frame when its turn comes. */
    private static final int UPLOADS_PER_FRAME = 8;

    /** A single low-priority worker thread decodes images. */
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor(r -> {
        // One worker means decodes run one after another, and the daemon flag stops it from
        // keeping the JVM alive.
        Thread thread = new Thread(r, "Aurora background loader");
        thread.setDaemon(true);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    });

    /**
     * Monotonic seconds; all fade and slide timing uses this clock and not wall time.
     */
    private static double now() {
        return System.nanoTime() / 1_000_000_000.0;
    }

    /** One file as observed by the last scan. */
    private record Entry(Path path, long modified, long size) {
        /**
         * Checked by extension only; draw uses it to keep JPEG files off the nearest-neighbour
         * pixel-art path.
         */
        boolean jpeg() {
            String name = path.getFileName().toString().toLowerCase(Locale.ROOT);
            return name.endsWith(".jpg") || name.endsWith(".jpeg");
        }
    }

    /** CPU-side decode result, moved to the render thread for texture creation. */
    private record Decoded(Entry entry, List<NativeImage> frames, int[] delays, int width, int height) {
        /**
         * Frees the CPU-side frames when a decode result is dropped before it is uploaded.
         */
        void close() {
            frames.forEach(NativeImage::close);
        }
    }

    /**
     * A decoded image on the GPU, uploaded as one texture per frame.
     */
    private static final class Picture {
        final Entry entry;
        final List<DynamicTexture> textures = new ArrayList<>();
        final int[] delays;
        final int totalMs;
        final int width;
        final int height;

        /** When this picture became current; anchors the auto-advance timer. */
        double shownAt;

        /**
         * totalMs is at least 1, so the modulo in frameAt never divides by zero even for an empty
         * delay array.
         */
        Picture(Decoded decoded) {
            this.entry = decoded.entry();
            this.delays = decoded.delays();
            this.width = decoded.width();
            this.height = decoded.height();
            int total = 0;
            for (int delay : delays) {
                total += delay;
            }
            this.totalMs = Math.max(1, total);
        }

        boolean animated() {
            return textures.size() > 1;
        }

        int frameAt(double seconds) {
            if (!animated()) {
                return 0;
            }
            // Walks the cumulative delays: with delays 100, 100, 300 (total 500) and 1.25 s, 1250
            // % 500 = 250, which passes 100 and 100 and falls inside the third frame, index 2.
            long ms = (long) (seconds * 1000.0) % totalMs;
            for (int i = 0; i < delays.length; i++) {
                ms -= delays[i];
                if (ms < 0) {
                    return Math.min(i, textures.size() - 1);
                }
            }
            return textures.size() - 1;
        }

        /** Viewing time before the next slide; animations run whole loops for at least the slide time. */
        double duration() {
            if (!animated()) {
                return SLIDE_SECONDS;
            }
            // Rounds up to whole loops: a 3000 ms loop gives ceil(40000 / 3000) = 14 loops, or 42
            // s; a 50 s loop still plays once, giving 50 s.
            return Math.max(SLIDE_SECONDS, Math.ceil(SLIDE_SECONDS * 1000.0 / totalMs) * totalMs / 1000.0);
        }

        void close() {
            textures.forEach(DynamicTexture::close);
            textures.clear();
        }
    }

    /**
     * Latest scan result, sorted by name; Entry equality includes the modification time and size,
     * so an edited file counts as a new entry.
     */
    private List<Entry> entries = List.of();
    /** Files that could not be decoded; skipped until the file changes or is removed. */
    private final Set<Entry> failed = new HashSet<>();
    /**
     * Zero is a sentinel meaning "scan on the next update", set by rescanSoon and release.
     */
    private long lastScan;

    /**
     * previous is drawn fully opaque under current while current fades in, and is closed once
     * FADE_SECONDS have passed.
     */
    private @Nullable Picture current;
    private @Nullable Picture previous;
    private double fadeStart;

    /**
     * Pipeline stages: pending is the running decode, then uploading and building hold its frames
     * and the partly filled Picture until every texture exists.
     */
    private @Nullable CompletableFuture<Decoded> pending;
    private @Nullable Entry pendingEntry;
    private @Nullable Decoded uploading;
    private @Nullable Picture building;

    /** Forces the next update to rescan immediately, e.g. after opening the folder. */
    void rescanSoon() {
        lastScan = 0;
    }

    int count() {
        return entries.size();
    }

    /** Drives loading, uploads and GPU release for the selected background type. */
    void update(boolean wanted, int screenW, int screenH) {
        // Leaving image mode releases GPU textures and decode buffers, so they are not held while
        // another background shows.
        if (!wanted) {
            release();
            return;
        }
        long nanos = System.nanoTime();
        if (lastScan == 0 || nanos - lastScan > SCAN_INTERVAL) {
            lastScan = nanos;
            scan();
        }
        double now = now();
        collectPending();
        continueUpload(now);

        // Failed entries are dropped here instead of from entries so count() still reports every
        // file on disk.
        List<Entry> usable = new ArrayList<>(entries);
        usable.removeAll(failed);
        if (usable.isEmpty()) {
            if (current != null || previous != null) {
                releasePictures();
            }
            return;
        }

        Entry want = null;
        // If the current picture's file is gone, or nothing is shown yet, the first usable file is
        // wanted; otherwise the rotation advances once the duration has passed, wrapping to index
        // 0 after the last.
        int at = current == null ? -1 : usable.indexOf(current.entry);
        if (at < 0) {
            want = usable.get(0);
        } else if (usable.size() > 1 && now - current.shownAt > current.duration()) {
            want = usable.get((at + 1) % usable.size());
        }
        // Only one decode or upload runs at a time, so a wanted file waits and is asked for again
        // on a later update; the screen size is read when the decode starts.
        if (want != null && pending == null && uploading == null) {
            Entry entry = want;
            pendingEntry = entry;
            pending = CompletableFuture.supplyAsync(() -> {
                try {
                    // Any throwable, including OutOfMemoryError, becomes a null result, which
                    // collectPending records as a failed entry.
                    return decode(entry, screenW, screenH);
                } catch (Throwable t) {
                    LOGGER.warn("Aurora could not load background {}: {}", entry.path().getFileName(), t.toString());
                    return null;
                }
            }, LOADER);
        }

        if (previous != null && now - fadeStart > FADE_SECONDS) {
            previous.close();
            previous = null;
        }
    }

    private void scan() {
        List<Entry> found = new ArrayList<>();
        if (Files.isDirectory(DIR)) {
            try (Stream<Path> files = Files.list(DIR)) {
                files.filter(Files::isRegularFile)
                        .filter(p -> {
                            String name = p.getFileName().toString();
                            int dot = name.lastIndexOf('.');
                            // A dot at index 0 is rejected, so a bare name such as ".png" is
                            // skipped.
                            return dot > 0 && EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
                        })
                        .sorted((a, b) -> a.getFileName().toString().compareToIgnoreCase(b.getFileName().toString()))
                        .forEach(p -> {
                            try {
                                // A file whose time or size cannot be read is left out of this
                                // scan and may be picked up by a later one.
                                found.add(new Entry(p, Files.getLastModifiedTime(p).toMillis(), Files.size(p)));
                            } catch (IOException ignored) {
                            }
                        });
            } catch (IOException e) {
                LOGGER.warn("Aurora could not list {}: {}", DIR, e.toString());
            }
        }
        entries = List.copyOf(found);
        // Failures are forgotten for files that were removed or changed, since a changed file no
        // longer equals its old Entry, so edited files are tried again.
        failed.retainAll(entries);
    }

    /** Takes the worker result only once, using a completed future so this stays non-blocking. */
    private void collectPending() {
        if (pending == null || !pending.isDone()) {
            return;
        }
        // isDone was checked above, so getNow returns the result without blocking.
        Decoded decoded = pending.getNow(null);
        Entry entry = pendingEntry;
        pending = null;
        pendingEntry = null;
        if (decoded == null) {
            if (entry != null) {
                failed.add(entry);
            }
            return;
        }
        uploading = decoded;
        building = new Picture(decoded);
    }

    /** Uploads a bounded number of textures, then makes the completed picture visible. */
    private void continueUpload(double now) {
        if (uploading == null || building == null) {
            return;
        }
        List<NativeImage> frames = uploading.frames();
        int done = building.textures.size();
        // Bounded upload: a 20-frame GIF takes three updates (8, 8, 4), and the picture only
        // becomes current after the last one.
        int until = Math.min(frames.size(), done + UPLOADS_PER_FRAME);
        for (int i = done; i < until; i++) {
            NativeImage image = frames.get(i);
            int index = i;
            DynamicTexture texture = new DynamicTexture(() -> "aurora_background_" + index, image);
            image.close();
            building.textures.add(texture);
        }
        if (building.textures.size() < frames.size()) {
            return;
        }
        // If a newer picture finishes before the last fade ended, the old previous is closed at
        // once rather than leaked.
        if (previous != null) {
            previous.close();
        }
        previous = current;
        current = building;
        current.shownAt = now;
        fadeStart = now;
        uploading = null;
        building = null;
    }

    private void releasePictures() {
        if (current != null) {
            current.close();
            current = null;
        }
        if (previous != null) {
            previous.close();
            previous = null;
        }
    }

    private void release() {
        releasePictures();
        if (building != null) {
            building.close();
            building = null;
        }
        if (uploading != null) {
            uploading.close();
            uploading = null;
        }
        // The decode cannot be stopped, so its result is closed whenever the worker finishes.
        if (pending != null) {
            pending.thenAccept(d -> {
                if (d != null) {
                    d.close();
                }
            });
            pending = null;
            pendingEntry = null;
        }
        // Makes the next wanted update rescan at once, since the folder may have changed while
        // image mode was off.
        lastScan = 0;
    }

    /** How much of the screen the image layer covers, from 0 to 1; used to skip the procedural pass. */
    float coverage() {
        if (current == null) {
            return 0;
        }
        // While a fade is in progress the opaque previous picture already covers the screen, so
        // the procedural pass can be skipped.
        if (previous != null) {
            return 1;
        }
        return (float) Math.min(1, (now() - fadeStart) / FADE_SECONDS);
    }

    void draw(Frame f) {
        double now = now();
        float fade = (float) Math.min(1, (now - fadeStart) / FADE_SECONDS);
        if (previous != null) {
            draw(f, previous, 1);
        }
        if (current != null) {
            draw(f, current, fade);
        }
    }

    private static void draw(Frame f, Picture picture, float alpha) {
        if (picture.textures.isEmpty() || alpha <= 0) {
            return;
        }
        float w = f.w();
        float h = f.h();
        float screenAspect = w / h;
        // Cover fit: fw and fh are the fractions of the texture shown. A 1920x1080 image (aspect
        // 1.78) on a 1600x1200 screen (1.33) gives fw = 0.75 and fh = 1, cropping the sides.
        float imageAspect = (float) picture.width / picture.height;
        float fw = 1;
        float fh = 1;
        if (imageAspect > screenAspect) {
            fw = screenAspect / imageAspect;
        } else {
            fh = imageAspect / screenAspect;
        }

        float scale = w / f.px() / (picture.width * fw);
        // High upscaling of a non-JPEG is treated as pixel art, which turns off the zoom and drift
        // below and uses nearest filtering.
        boolean pixelArt = scale >= 2.5f && !picture.entry.jpeg();

        float zoom = 1;
        float ox = 0;
        float oy = 0;
        if (!pixelArt) {
            double t = f.t();
            // Zoom eases between 1.06 and 1.12 on a 70-unit cosine cycle, so there is always spare
            // image for the pan.
            zoom = (float) (1.06 + 0.06 * (0.5 - 0.5 * Math.cos(t * 2 * Math.PI / 70)));
            // Drift mixes a slow sine with the frame's mx and my values weighted 0.4, clamped to
            // [-1, 1].
            ox = Math.max(-1, Math.min(1, (float) Math.sin(t * 2 * Math.PI / 53) * 0.6f + f.mx() * 0.4f));
            oy = Math.max(-1, Math.min(1, (float) Math.sin(t * 2 * Math.PI / 61 + 1.0) * 0.5f + f.my() * 0.4f));
        }

        fw /= zoom;
        fh /= zoom;
        // With ox in [-1, 1], the window [cu - fw/2, cu + fw/2] stays inside [0, 1]; at ox = -1
        // its left edge is exactly 0.
        float cu = 0.5f + ox * (1 - fw) / 2;
        float cv = 0.5f + oy * (1 - fh) / 2;

        DynamicTexture texture = picture.textures.get(picture.frameAt(f.t()));
        TextureSetup setup = TextureSetup.singleTexture(
                texture.getTextureView(),
                RenderSystem.getSamplerCache().getClampToEdge(pixelArt ? FilterMode.NEAREST : FilterMode.LINEAR));
        Render2D.texture(f.g(), setup, 0, 0, w, h,
                cu - fw / 2, cv - fh / 2, cu + fw / 2, cv + fh / 2,
                ColorUtil.fade(-1, alpha));
    }

    /** Reads and scales the file on the worker thread. */
    private static Decoded decode(Entry entry, int screenW, int screenH) throws IOException {
        // ImageIO returns a null stream when it cannot read the file, and readers.next() picks the
        // first reader that claims the format.
        try (ImageInputStream in = ImageIO.createImageInputStream(entry.path().toFile())) {
            if (in == null) {
                throw new IOException("cannot open file");
            }
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) {
                throw new IOException("unsupported image format");
            }
            ImageReader reader = readers.next();
            try {
                reader.setInput(in, false, false);

                boolean gif = "gif".equalsIgnoreCase(reader.getFormatName());
                // Only GIFs are checked for several frames; getNumImages(true) reads the whole
                // stream to count them.
                int count = gif ? reader.getNumImages(true) : 1;
                if (count > 1) {
                    return animation(entry, reader, Math.min(count, MAX_FRAMES), screenW, screenH);
                }

                BufferedImage image = reader.read(0);
                // Scales to cover the screen with 15% margin, never upscales, and keeps the
                // longest side within 4096: 3840x2160 on 1920x1080 gives 0.575, or 2208x1242;
                // 8000x2000 is capped to 0.512, or 4096x1024.
                float scale = Math.max((float) screenW / image.getWidth(), (float) screenH / image.getHeight()) * 1.15f;
                scale = Math.min(Math.min(1f, scale), 4096.0f / Math.max(image.getWidth(), image.getHeight()));
                int tw = Math.max(1, Math.round(image.getWidth() * scale));
                int th = Math.max(1, Math.round(image.getHeight() * scale));
                // A still image has one frame with a nominal 1000 ms delay, which is unused
                // because one texture is not animated.
                return new Decoded(entry, List.of(resized(image, tw, th)), new int[] {1000}, tw, th);
            } finally {
                // Runs even when a read throws, before the stream itself is closed.
                reader.dispose();
            }
        }
    }

    /**
     * Composites GIF frames onto a stable-size canvas so offset frames behave correctly.
     */
    private static Decoded animation(Entry entry, ImageReader reader, int count, int screenW, int screenH)
            throws IOException {
        int sw = 0;
        int sh = 0;
        IIOMetadata stream = reader.getStreamMetadata();
        if (stream != null) {
            // Canvas size starts from the GIF logical screen and is then grown to fit every
            // frame's offset and size.
            Node screen = child(stream.getAsTree("javax_imageio_gif_stream_1.0"), "LogicalScreenDescriptor");
            sw = attribute(screen, "logicalScreenWidth", 0);
            sh = attribute(screen, "logicalScreenHeight", 0);
        }
        int[] left = new int[count];
        int[] top = new int[count];
        int[] delays = new int[count];
        String[] disposal = new String[count];
        for (int i = 0; i < count; i++) {
            Node root = reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
            Node descriptor = child(root, "ImageDescriptor");
            Node control = child(root, "GraphicControlExtension");
            left[i] = attribute(descriptor, "imageLeftPosition", 0);
            top[i] = attribute(descriptor, "imageTopPosition", 0);
            sw = Math.max(sw, left[i] + attribute(descriptor, "imageWidth", 0));
            sh = Math.max(sh, top[i] + attribute(descriptor, "imageHeight", 0));
            // GIF delays are in hundredths of a second: 5 becomes 50 ms, a missing value 100 ms,
            // and anything under 20 ms (0 or 1) becomes 100 ms.
            int delay = attribute(control, "delayTime", 10) * 10;
            delays[i] = delay < 20 ? 100 : delay;
            // A missing disposal attribute yields "", which is handled like "none".
            disposal[i] = control == null ? "none" : attributeText(control, "disposalMethod");
        }
        if (sw <= 0 || sh <= 0) {
            throw new IOException("empty animation");
        }

        // Frames are scaled to cover the screen but never above 1; 200 frames of 500x500 total
        // 50,000,000 pixels, over the 33,554,432 budget, so the scale drops by sqrt(0.671) to
        // about 0.82, giving 410x410 frames.
        float scale = Math.min(1f, Math.max((float) screenW / sw, (float) screenH / sh));
        double total = (double) count * sw * sh * scale * scale;
        if (total > FRAME_BUDGET) {
            scale *= (float) Math.sqrt(FRAME_BUDGET / total);
        }
        int tw = Math.max(1, Math.round(sw * scale));
        int th = Math.max(1, Math.round(sh * scale));

        BufferedImage canvas = new BufferedImage(sw, sh, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = canvas.createGraphics();
        List<NativeImage> frames = new ArrayList<>(count);
        try {
            for (int i = 0; i < count; i++) {
                BufferedImage frame = reader.read(i);
                // Clamped to the canvas; an offset at or past the edge gives a width or height of
                // 0 or less, which skips both disposal steps.
                int fw = Math.min(frame.getWidth(), sw - left[i]);
                int fh = Math.min(frame.getHeight(), sh - top[i]);
                // restoreToPrevious needs the pixels from before this frame is drawn, so they are
                // saved first.
                int[] saved = "restoreToPrevious".equals(disposal[i]) && fw > 0 && fh > 0
                        ? canvas.getRGB(left[i], top[i], fw, fh, null, 0, fw) : null;

                g.drawImage(frame, left[i], top[i], null);
                // Each stored frame is a resized copy of the whole canvas, so later drawing does
                // not change it.
                frames.add(resized(canvas, tw, th));

                if ("restoreToBackgroundColor".equals(disposal[i]) && fw > 0 && fh > 0) {
                    // restoreToBackgroundColor clears the frame's area to transparent for the next
                    // frame.
                    g.setComposite(AlphaComposite.Clear);
                    g.fillRect(left[i], top[i], fw, fh);
                    g.setComposite(AlphaComposite.SrcOver);
                } else if (saved != null) {
                    canvas.setRGB(left[i], top[i], fw, fh, saved, 0, fw);
                }
            }
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            // Frames already converted are freed before the error is passed on, since no Decoded
            // will own them.
            frames.forEach(NativeImage::close);
            throw e;
        } finally {
            g.dispose();
        }
        return new Decoded(entry, frames, delays, tw, th);
    }

    /** Copies the image into a NativeImage, resampled to the given size. */
    private static NativeImage resized(BufferedImage image, int width, int height) {
        int w = image.getWidth();
        int h = image.getHeight();
        NativeImage full = new NativeImage(w, h, false);
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            // Copies one row at a time into a reused buffer rather than calling getRGB per pixel.
            image.getRGB(0, y, w, 1, row, 0, w);
            for (int x = 0; x < w; x++) {
                full.setPixel(x, y, row[x]);
            }
        }
        // When no scaling is needed the full copy is returned, with no second image made.
        if (w == width && h == height) {
            return full;
        }
        NativeImage out = new NativeImage(width, height, false);
        full.resizeSubRectTo(0, 0, w, h, out);
        full.close();
        return out;
    }

    /**
     * Accepts a null parent and returns null, so a missing metadata node passes through to the
     * fallback in attribute.
     */
    private static @Nullable Node child(@Nullable Node parent, String name) {
        if (parent == null) {
            return null;
        }
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (name.equals(node.getNodeName())) {
                return node;
            }
        }
        return null;
    }

    private static int attribute(@Nullable Node node, String name, int fallback) {
        String text = attributeText(node, name);
        try {
            // Missing, empty or non-numeric attributes all give the fallback.
            return text.isEmpty() ? fallback : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String attributeText(@Nullable Node node, String name) {
        if (node == null) {
            return "";
        }
        NamedNodeMap attributes = node.getAttributes();
        Node value = attributes == null ? null : attributes.getNamedItem(name);
        // Returns "" when the node or attribute is absent, never null.
        return value == null ? "" : value.getNodeValue();
    }
}
