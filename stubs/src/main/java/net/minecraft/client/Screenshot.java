// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

/** Saves the last frame as a PNG under {@code screenshots/} and reports the file (or the failure) to a callback. */
public class Screenshot {
    private static final DateTimeFormatter NAME = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH.mm.ss", Locale.ROOT);

    /** The picture is copied now; the file is written, and the callback called, on an IO thread. */
    public static void grab(File gameDirectory, RenderTarget target, Consumer<Component> callback) {
        NativeImage source = target.image();
        NativeImage image = new NativeImage(source.getWidth(), source.getHeight(), false);
        source.resizeSubRectTo(0, 0, source.getWidth(), source.getHeight(), image);
        Util.nonCriticalIoPool().execute(() -> {
            try (image) {
                File dir = new File(gameDirectory, "screenshots");
                dir.mkdirs();
                String base = LocalDateTime.now().format(NAME);
                File file = new File(dir, base + ".png");
                // The first name clash gets the suffix _1 here; Minecraft starts the suffix at _2.
                for (int i = 1; file.exists(); i++) {
                    file = new File(dir, base + "_" + i + ".png");
                }
                image.writeToFile(file);
                File saved = file.getAbsoluteFile();
                Component name = Component.literal(file.getName())
                        .withStyle(s -> s.withUnderlined(true).withClickEvent(new ClickEvent.OpenFile(saved)));
                callback.accept(Component.translatable("screenshot.success", name));
            } catch (IOException e) {
                callback.accept(Component.translatable("screenshot.failure", e.getMessage()));
            }
        });
    }
}
