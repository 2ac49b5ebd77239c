// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class Items {
    public static final Item AMETHYST_SHARD = register("amethyst_shard");
    public static final Item ARROW = register("arrow");
    public static final Item BLAZE_POWDER = register("blaze_powder");
    public static final Item BREAD = register("bread");
    public static final Item BUNDLE = register("bundle");
    public static final Item CLOCK = register("clock");
    public static final Item COBBLESTONE = register("cobblestone");
    public static final Item COMMAND_BLOCK = register("command_block");
    public static final Item COMPASS = register("compass");
    public static final Item CROSSBOW = register("crossbow");
    public static final Item DIAMOND_BOOTS = register("diamond_boots");
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate");
    public static final Item DIAMOND_HELMET = register("diamond_helmet");
    public static final Item DIAMOND_LEGGINGS = register("diamond_leggings");
    public static final Item DRAGON_BREATH = register("dragon_breath");
    public static final Item DRAGON_HEAD = register("dragon_head");
    public static final Item ECHO_SHARD = register("echo_shard");
    public static final Item ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple");
    public static final Item ENDER_PEARL = register("ender_pearl");
    public static final Item FEATHER = register("feather");
    public static final Item FIREWORK_ROCKET = register("firework_rocket");
    public static final Item FIRE_CHARGE = register("fire_charge");
    public static final Item FLINT_AND_STEEL = register("flint_and_steel");
    public static final Item GLASS = register("glass");
    public static final Item GOLDEN_APPLE = register("golden_apple");
    public static final Item GOLDEN_HELMET = register("golden_helmet");
    public static final Item GOLDEN_SWORD = register("golden_sword");
    public static final Item IRON_SWORD = register("iron_sword");
    public static final Item LINGERING_POTION = register("lingering_potion");
    public static final Item NAME_TAG = register("name_tag");
    public static final Item NETHER_STAR = register("nether_star");
    public static final Item OAK_SIGN = register("oak_sign");
    public static final Item PAINTING = register("painting");
    public static final Item PLAYER_HEAD = register("player_head");
    public static final Item POTION = register("potion");
    public static final Item RECOVERY_COMPASS = register("recovery_compass");
    public static final Item REDSTONE_TORCH = register("redstone_torch");
    public static final Item SLIME_BALL = register("slime_ball");
    public static final Item SNOWBALL = register("snowball");
    public static final Item SPECTRAL_ARROW = register("spectral_arrow");
    public static final Item SPLASH_POTION = register("splash_potion");
    public static final Item SPYGLASS = register("spyglass");
    public static final Item SUGAR = register("sugar");
    public static final Item SUNFLOWER = register("sunflower");
    public static final Item TARGET = register("target");
    public static final Item TIPPED_ARROW = register("tipped_arrow");
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying");
    public static final Item TRIPWIRE_HOOK = register("tripwire_hook");
    public static final Item WRITABLE_BOOK = register("writable_book");

    private static Item register(String path) {
        return BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(path), new Item());
    }
}
