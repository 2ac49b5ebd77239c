// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/**
 * Textures by id: registered ones, or loaded on first use from {@code assets/<namespace>/<path>} on the
 * class path; an id with no image there gets the magenta-and-black missing texture.
 */
public class TextureManager {
    private final Map<Identifier, AbstractTexture> byPath = new HashMap<>();

    public void register(Identifier id, AbstractTexture texture) {
        AbstractTexture old = byPath.put(id, texture);
        if (old != null && old != texture) {
            old.close();
        }
    }

    public AbstractTexture getTexture(Identifier id) {
        return byPath.computeIfAbsent(id, TextureManager::load);
    }

    private static AbstractTexture load(Identifier id) {
        try (InputStream in = TextureManager.class.getResourceAsStream("/assets/" + id.getNamespace() + "/" + id.getPath())) {
            if (in != null) {
                return new DynamicTexture(id::toString, NativeImage.read(in));
            }
        } catch (IOException ignored) {
            // unreadable: shown as missing, as the game does
        }
        return new DynamicTexture(id::toString, missing(16));
    }

    /** The missing texture: magenta and black squares. */
    static NativeImage missing(int size) {
        NativeImage image = new NativeImage(size, size, false);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                image.setPixel(x, y, (x < size / 2) == (y < size / 2) ? 0xFFF800F8 : 0xFF000000);
            }
        }
        return image;
    }
}
