// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.renderpearl.api.textures.GpuTextureView;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/**
 * Sprites stitched into one texture: each sprite asked for takes the next free 16x16 cell of a 256x256
 * image, filled from {@code assets/<namespace>/textures/<path>.png} when that is on the class path and
 * with the missing texture otherwise.
 */
public class TextureAtlas extends AbstractTexture {
    private static final int SIZE = 256;
    private static final int CELL = 16;

    private final Identifier location;
    private final NativeImage image = new NativeImage(SIZE, SIZE, true);
    private final Map<Identifier, TextureAtlasSprite> sprites = new LinkedHashMap<>();

    public TextureAtlas(Identifier location) {
        this.location = location;
        this.textureView = new GpuTextureView(image);
    }

    public TextureAtlasSprite getSprite(Identifier name) {
        // Stitches on demand; the game stitches at load, giving unknown names the missing sprite.
        return sprites.computeIfAbsent(name, this::stitch);
    }

    private TextureAtlasSprite stitch(Identifier name) {
        // Past 256 sprites, cells are overwritten; the game sizes its atlas to fit.
        int cells = SIZE / CELL, index = sprites.size() % (cells * cells);
        int x = index % cells * CELL, y = index / cells * CELL;
        NativeImage picture = TextureManager.missing(CELL);
        String path = "/assets/" + name.getNamespace() + "/textures/" + name.getPath() + ".png";
        try (InputStream in = TextureAtlas.class.getResourceAsStream(path)) {
            if (in != null) {
                picture = NativeImage.read(in);
            }
        } catch (IOException ignored) {
            // unreadable: the cell keeps the missing texture
        }
        // animated sprites are strips of square frames: the first frame goes in
        NativeImage scaled = new NativeImage(CELL, CELL, false);
        picture.resizeSubRectTo(0, 0, picture.getWidth(), Math.min(picture.getWidth(), picture.getHeight()), scaled);
        for (int py = 0; py < CELL; py++) {
            for (int px = 0; px < CELL; px++) {
                image.setPixel(x + px, y + py, scaled.getPixel(px, py));
            }
        }
        textureView.upload(image);
        return new TextureAtlasSprite(location, name, x / (float) SIZE, y / (float) SIZE,
                (x + CELL) / (float) SIZE, (y + CELL) / (float) SIZE);
    }
}
