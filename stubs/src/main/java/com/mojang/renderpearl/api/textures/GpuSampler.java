// Stand-in for renderpearl (Minecraft 26.x): not served by any registry these machines reach (see README).
package com.mojang.renderpearl.api.textures;

public record GpuSampler(FilterMode filter, boolean clampToEdge) {
}
