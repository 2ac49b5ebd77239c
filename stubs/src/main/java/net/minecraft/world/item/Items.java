// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.food.FoodProperties;

public class Items {
    public static final Item AMETHYST_SHARD = register("amethyst_shard");
    public static final Item ARROW = register("arrow");
    public static final Item BLAZE_POWDER = register("blaze_powder");
    public static final Item BREAD = register("bread", new Item(new Item.Properties().food(new FoodProperties(5, 6f, false))));
    public static final Item BUNDLE = register("bundle", new Item(new Item.Properties().stacksTo(1)));
    public static final Item CARVED_PUMPKIN = register("carved_pumpkin", new BlockItem(new Item.Properties()));
    public static final Item CLOCK = register("clock");
    public static final Item COBBLESTONE = register("cobblestone", new BlockItem(new Item.Properties()));
    public static final Item COMMAND_BLOCK = register("command_block", new BlockItem(new Item.Properties()));
    public static final Item COMPARATOR = register("comparator", new BlockItem(new Item.Properties()));
    public static final Item COMPASS = register("compass");
    public static final Item CROSSBOW = register("crossbow", new Item(new Item.Properties().durability(465)));
    /**
     * Armour here gets only durability, while the game's armour items also carry an equippable
     * slot and armour attributes.
     */
    public static final Item DIAMOND_BOOTS = register("diamond_boots", new Item(new Item.Properties().durability(429)));
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", new Item(new Item.Properties().durability(528)));
    public static final Item DIAMOND_HELMET = register("diamond_helmet", new Item(new Item.Properties().durability(363)));
    public static final Item DIAMOND_LEGGINGS = register("diamond_leggings", new Item(new Item.Properties().durability(495)));
    public static final Item DRAGON_BREATH = register("dragon_breath");
    public static final Item DRAGON_HEAD = register("dragon_head", new BlockItem(new Item.Properties()));
    public static final Item ECHO_SHARD = register("echo_shard");
    public static final Item ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple", new Item(new Item.Properties().food(new FoodProperties(4, 9.6f, true))));
    public static final Item ENDER_EYE = register("ender_eye");
    public static final Item ENDER_PEARL = register("ender_pearl", new Item(new Item.Properties().stacksTo(16)));
    public static final Item FEATHER = register("feather");
    public static final Item FIREWORK_ROCKET = register("firework_rocket");
    public static final Item FIRE_CHARGE = register("fire_charge");
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", new Item(new Item.Properties().durability(64)));
    public static final Item GLASS = register("glass", new BlockItem(new Item.Properties()));
    public static final Item GLOWSTONE = register("glowstone", new BlockItem(new Item.Properties()));
    /**
     * Only nutrition and saturation are set; in the game, eating a golden apple also gives
     * Regeneration and Absorption, which this stub leaves out.
     */
    public static final Item GOLDEN_APPLE = register("golden_apple", new Item(new Item.Properties().food(new FoodProperties(4, 9.6f, true))));
    public static final Item GOLDEN_HELMET = register("golden_helmet", new Item(new Item.Properties().durability(77)));
    public static final Item GOLDEN_SWORD = register("golden_sword", new Item(new Item.Properties().durability(32)));
    /**
     * Only durability is set, unlike the game's sword, which also has attack damage and attack
     * speed.
     */
    public static final Item IRON_SWORD = register("iron_sword", new Item(new Item.Properties().durability(250)));
    public static final Item LINGERING_POTION = register("lingering_potion", new Item(new Item.Properties().stacksTo(1)));
    public static final Item NAME_TAG = register("name_tag");
    public static final Item NETHER_STAR = register("nether_star");
    public static final Item OAK_SIGN = register("oak_sign", new BlockItem(new Item.Properties().stacksTo(16)));
    public static final Item PAINTING = register("painting");
    public static final Item PLAYER_HEAD = register("player_head", new BlockItem(new Item.Properties()));
    public static final Item POTION = register("potion", new Item(new Item.Properties().stacksTo(1)));
    public static final Item RECOVERY_COMPASS = register("recovery_compass");
    public static final Item REDSTONE = register("redstone", new BlockItem(new Item.Properties()));
    public static final Item REDSTONE_TORCH = register("redstone_torch", new BlockItem(new Item.Properties()));
    public static final Item SLIME_BALL = register("slime_ball");
    public static final Item SNOWBALL = register("snowball", new Item(new Item.Properties().stacksTo(16)));
    public static final Item SPECTRAL_ARROW = register("spectral_arrow");
    public static final Item SPLASH_POTION = register("splash_potion", new Item(new Item.Properties().stacksTo(1)));
    public static final Item SPYGLASS = register("spyglass", new Item(new Item.Properties().stacksTo(1)));
    public static final Item SUGAR = register("sugar");
    public static final Item SUNFLOWER = register("sunflower");
    public static final Item TARGET = register("target", new BlockItem(new Item.Properties()));
    public static final Item TIPPED_ARROW = register("tipped_arrow");
    /**
     * Only the stack limit is set; the game's totem also carries the component that saves its
     * holder from death.
     */
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", new Item(new Item.Properties().stacksTo(1)));
    public static final Item TRIPWIRE_HOOK = register("tripwire_hook", new BlockItem(new Item.Properties()));
    public static final Item WRITABLE_BOOK = register("writable_book", new Item(new Item.Properties().stacksTo(1)));

    private static Item register(String path) {
        return register(path, new Item());
    }

    private static Item register(String path, Item item) {
        return BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(path), item);
    }
}
