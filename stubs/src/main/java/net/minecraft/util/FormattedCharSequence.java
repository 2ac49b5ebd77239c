// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.util;

import java.util.List;

import net.minecraft.network.chat.Style;

/** Text ready to draw: a run of characters, each with its style, fed to a sink in order. */
@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    /** Feeds each character; stops early when the sink returns false. */
    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); ) {
                int codepoint = text.codePointAt(i);
                if (!sink.accept(i, style, codepoint)) {
                    return false;
                }
                i += Character.charCount(codepoint);
            }
            return true;
        };
    }

    static FormattedCharSequence composite(List<FormattedCharSequence> parts) {
        return sink -> {
            for (FormattedCharSequence part : parts) {
                if (!part.accept(sink)) {
                    return false;
                }
            }
            return true;
        };
    }
}
