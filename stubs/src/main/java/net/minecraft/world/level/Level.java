// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.biome.Biome;

/**
 * A world: which dimension it is, its biome and its difficulty. The stand-in has one biome for the
 * whole level.
 */
public class Level {
    private static final Identifier DIMENSION = Identifier.withDefaultNamespace("dimension");
    private static final Identifier BIOME = Identifier.withDefaultNamespace("worldgen/biome");

    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(DIMENSION, Identifier.withDefaultNamespace("the_end"));

    private final ResourceKey<Level> dimension;
    private Holder<Biome> biome = new Holder.Reference<>(new Biome());
    private float rainLevel;
    private float thunderLevel;

    public Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }

    public void setBiome(Identifier id) {
        biome = new Holder.Reference<>(ResourceKey.create(BIOME, id), new Biome());
    }

    /** How hard it rains, 0 (clear) to 1. */
    public float getRainLevel(float partialTick) {
        // partialTick is ignored here; Minecraft blends the last and current tick.
        return rainLevel;
    }

    public void setRainLevel(float rainLevel) {
        this.rainLevel = rainLevel;
    }

    /** How stormy it is, 0 to 1; there is no thunder without rain. */
    public float getThunderLevel(float partialTick) {
        return thunderLevel * getRainLevel(partialTick);
    }

    public void setThunderLevel(float thunderLevel) {
        this.thunderLevel = thunderLevel;
    }

    public Difficulty getDifficulty() {
        // Always NORMAL here; Minecraft returns the world's set difficulty.
        return Difficulty.NORMAL;
    }
}
