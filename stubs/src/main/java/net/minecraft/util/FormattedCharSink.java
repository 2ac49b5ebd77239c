// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** Takes the characters of a {@link FormattedCharSequence}; returns false to stop. */
@FunctionalInterface
public interface FormattedCharSink {
    boolean accept(int position, Style style, int codepoint);
}
