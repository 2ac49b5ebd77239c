// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.network.chat;

/** What a component says before its siblings: literal text, a translation or an inline object. */
public interface ComponentContents {
    /** The plain text these contents resolve to. */
    String text();
}
