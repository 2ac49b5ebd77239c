// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;

public class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(Identifier.withDefaultNamespace("item"));
    public static final Registry<MobEffect> MOB_EFFECT = new Registry<>(Identifier.withDefaultNamespace("mob_effect"));
}
