// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.data;

import net.minecraft.resources.Identifier;

/** The ids of the sprite atlases. */
public class AtlasIds {
    public static final Identifier BLOCKS = Identifier.withDefaultNamespace("blocks");
}
