// Stand-in for renderpearl (Minecraft 26.x): not served by any registry these machines reach (see README).
package com.mojang.renderpearl.api.pipeline;

/** A named pipeline; the stand-in paints QUADS with or without a texture. */
public record RenderPipeline(String name, boolean textured) {
}
