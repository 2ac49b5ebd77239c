package dev.aurora.module.utility;

import com.mojang.blaze3d.Blaze3D;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import dev.aurora.gui.Notifications;
import dev.aurora.gui.Theme;
import dev.aurora.module.Category;
import dev.aurora.setting.BooleanSetting;
import dev.aurora.util.WinClipboard;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.Consumer;

import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.Items;

import org.jspecify.annotations.Nullable;
import org.lwjgl.sdl.SDLProperties;
import org.lwjgl.sdl.SDLVideo;
import org.slf4j.Logger;

/**
 * Post-processes every screenshot the game takes. The chat message can get an extra
 * clickable "open folder" link, and the saved file is then loaded back to drive two
 * effects: it is put on the Windows clipboard as a bitmap, and a preview + status
 * appear in the notification panel.
 */
public final class ScreenshotsModule extends dev.aurora.module.Module {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final int PREVIEW_W = 320;

    /**
     * The toggle is shown only where WinClipboard reports support, and process checks support
     * again, so a stored true value has no effect on other platforms.
     */
    private final BooleanSetting copy = (BooleanSetting) add(new BooleanSetting("copy", true))
            .visibleWhen(WinClipboard::supported);
    private final BooleanSetting preview = add(new BooleanSetting("preview", true));
    private final BooleanSetting folder = add(new BooleanSetting("folder_link", true));

    /** Last constructed instance, used by the static hooks. */
    private static ScreenshotsModule instance;

    public ScreenshotsModule() {
        super("screenshots", Category.UTILITY, Items.PAINTING, true);
        instance = this;
    }

    /**
     * Returns null both before any instance exists and while the module is disabled, so the hooks
     * treat the two cases the same way.
     */
    private static @Nullable ScreenshotsModule active() {
        return instance != null && instance.isEnabled() ? instance : null;
    }

    /**
     * Wraps the game's screenshot callback: appends an "open folder" link when the
     * message points at a real file, and runs that file through the copy/preview
     * processing after the message is forwarded. With the module off or the message
     * not being a successful save, the callback passes through untouched.
     */
    public static Consumer<Component> wrap(Consumer<Component> callback) {
        return message -> {
            ScreenshotsModule module = active();
            // The file lookup is skipped when the module is off. A null file in either case means
            // the callback passes through unchanged.
            File file = module == null ? null : savedFile(message);
            if (file == null) {
                callback.accept(message);
                return;
            }

            // getParentFile is null for a bare file name with no directory part. In that case no
            // link is added, but the file is still processed.
            if (module.folder.on() && file.getParentFile() != null) {
                // The mask keeps only the RGB bits of the accent and drops its alpha byte before
                // it is used as the text colour.
                MutableComponent link = Component.translatable("aurora.screenshot.folder")
                        .withStyle(s -> s.withColor(Theme.accent() & 0xFFFFFF).withUnderlined(true)
                                .withClickEvent(new ClickEvent.OpenFile(file.getParentFile().getAbsoluteFile())));
                // The link is appended to a copy, so the component the caller passed in is left
                // unchanged.
                message = message.copy().append(Component.literal(" ")).append(link);
            }
            callback.accept(message);
            // Runs after the callback so the chat line is posted before the file is read. The read
            // happens on the calling thread.
            module.process(file);
        };
    }

    /** The {@code OpenFile} path packed into the screenshot.success message when it exists on disk. */
    private static @Nullable File savedFile(Component message) {
        // Every check must pass: the key is screenshot.success, the first argument is a Component,
        // and its click event is OpenFile. Any other message shape returns null.
        if (!(message.getContents() instanceof TranslatableContents contents)
                || !"screenshot.success".equals(contents.getKey())
                || contents.getArgs().length == 0
                || !(contents.getArgs()[0] instanceof Component name)
                || !(name.getStyle().getClickEvent() instanceof ClickEvent.OpenFile open)) {
            return null;
        }
        File file = new File(open.path());
        // A path that is missing or is not a regular file gives null, so the wrapper passes the
        // message through.
        return file.isFile() ? file : null;
    }

    /**
     * Reads the screenshot back, builds the small preview image right away (nothing
     * must outlive {@code full}'s try-with-resources), then hands the results to the
     * client thread for the clipboard write, texture upload and popup.
     */
    private void process(File file) {
        boolean wantCopy = copy.on() && WinClipboard.supported();
        boolean wantPreview = preview.on();
        // With neither effect wanted, the file is never opened.
        if (!wantCopy && !wantPreview) {
            return;
        }

        // Declared outside the try so the catch can close the preview if a later step throws after
        // it was created.
        NativeImage small = null;
        byte[] bitmap = null;
        int width;
        int height;
        try (
                InputStream in = Files.newInputStream(file.toPath());
                NativeImage full = NativeImage.read(in)
        ) {
            width = full.getWidth();
            height = full.getHeight();
            if (wantCopy) {
                // The clipboard bytes are built while full is still open. Only the byte array
                // leaves the block.
                bitmap = WinClipboard.bitmap(full);
            }
            if (wantPreview) {
                // The preview is capped at 320 px wide. Narrower screenshots keep their own width.
                int w = Math.min(PREVIEW_W, width);
                // Height is scaled to keep the aspect ratio, with a minimum of one row. For
                // example, 1920x1080 becomes 320x180.
                int h = Math.max(1, Math.round(height * (w / (float) width)));
                small = new NativeImage(w, h, false);
                full.resizeSubRectTo(0, 0, width, height, small);
            }
        } catch (Exception e) {
            LOGGER.warn("Could not read screenshot {}", file, e);
            if (small != null) {
                small.close();
            }
            return;
        }

        NativeImage picture = small;
        byte[] data = bitmap;
        // Ownership of the preview image passes to show, which runs on the client thread.
        mc.execute(() -> show(file, picture, data, width, height));
    }

    /** Client-thread half of the pipeline: the preview texture takes the small image. */
    private void show(File file, @Nullable NativeImage picture, byte @Nullable [] bitmap, int width, int height) {
        boolean copied = bitmap != null && WinClipboard.put(nativeWindow(), bitmap);
        // With no bitmap, no copy was attempted, so the status is just the file name.
        String status = bitmap == null ? file.getName()
                : copied ? I18n.get("aurora.screenshot.copied")
                : I18n.get("aurora.screenshot.copy_failed");
        // A failed clipboard write is shown as DISABLED, everything else as ENABLED.
        Notifications.Kind kind = bitmap != null && !copied
                ? Notifications.Kind.DISABLED
                : Notifications.Kind.ENABLED;
        if (picture != null) {
            DynamicTexture texture = new DynamicTexture(() -> "aurora_screenshot_preview", picture);
            Notifications.pushPicture(I18n.get("aurora.screenshot.saved"), status, kind, texture, width, height);
        } else {
            Notifications.push(I18n.get("aurora.screenshot.saved"), status, kind);
        }
    }

    /** The HWND SDL keeps for our window, or 0 when it is unavailable. */
    private static long nativeWindow() {
        int properties = SDLVideo.SDL_GetWindowProperties(mc.getWindow().handle());
        // A properties id of 0 means SDL returned none. A missing hwnd property also falls back to
        // 0.
        return properties == 0 ? 0L : SDLProperties.SDL_GetPointerProperty(properties, "SDL.window.win32.hwnd", 0L);
    }

    /** Opens the screenshots directory, creating it first if needed. */
    public static void openFolder() {
        File dir = new File(mc.gameDirectory, "screenshots");
        // The result is ignored. mkdirs also returns false when the directory already exists.
        dir.mkdirs();
        Blaze3D.openPath(dir.toPath());
    }
}
