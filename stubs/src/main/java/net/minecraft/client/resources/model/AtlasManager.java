// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.Identifier;

/** The sprite atlases by id, each made on first use and registered with the texture manager under that id. */
public class AtlasManager {
    private final TextureManager textureManager;
    private final Map<Identifier, TextureAtlas> atlases = new HashMap<>();

    public AtlasManager(TextureManager textureManager) {
        this.textureManager = textureManager;
    }

    public TextureAtlas getAtlasOrThrow(Identifier id) {
        // Unknown ids get a new atlas; the game throws.
        return atlases.computeIfAbsent(id, key -> {
            TextureAtlas atlas = new TextureAtlas(key);
            textureManager.register(key, atlas);
            return atlas;
        });
    }
}
