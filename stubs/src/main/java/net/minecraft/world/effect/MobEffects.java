// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class MobEffects {
    public static final Holder<MobEffect> SPEED = register("speed", 0x7CC8F2);
    public static final Holder<MobEffect> STRENGTH = register("strength", 0xD2463C);
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance", 0xF08C28);

    private static Holder<MobEffect> register(String path, int color) {
        return BuiltInRegistries.MOB_EFFECT.registerForHolder(Identifier.withDefaultNamespace(path), new MobEffect(color));
    }
}
