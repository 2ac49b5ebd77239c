// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.resources.language;

/** The game's languages; the stand-in shows English (en_us) only. */
public class LanguageManager {
}
