// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** The vanilla GUI font, as a fixed-width face: every character is 6 px wide, lines are 9 px. */
public class Font {
    private static final int CHAR_WIDTH = 6;

    public final int lineHeight = 9;

    public int width(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    /**
     * Bold adds nothing here, unlike Minecraft, where bold glyphs are one pixel wider.
     */
    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(plain(text));
    }

    /** The characters of a sequence, without styles. */
    public static String plain(FormattedCharSequence text) {
        StringBuilder out = new StringBuilder();
        text.accept((position, style, codepoint) -> {
            out.appendCodePoint(codepoint);
            return true;
        });
        return out.toString();
    }

    /** Wraps the text into lines no wider than {@code maxWidth}, breaking after spaces where it can. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<Integer> codepoints = new ArrayList<>();
        List<Style> styles = new ArrayList<>();
        text.getVisualOrderText().accept((position, style, codepoint) -> {
            codepoints.add(codepoint);
            styles.add(style);
            return true;
        });
        // A maxWidth of 100 fits 16 characters here, where Minecraft measures each glyph.
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        int start = 0;
        while (start < codepoints.size()) {
            int end = codepoints.size();
            int newline = codepoints.subList(start, end).indexOf((int) '\n');
            if (newline >= 0) {
                end = start + newline;
            }
            if (end - start > perLine) {
                end = start + perLine;
                for (int i = end; i > start; i--) {
                    if (codepoints.get(i) == ' ') {
                        end = i;
                        break;
                    }
                }
            }
            int from = start, to = end;
            lines.add(sink -> {
                for (int i = from; i < to; i++) {
                    if (!sink.accept(i - from, styles.get(i), codepoints.get(i))) {
                        return false;
                    }
                }
                return true;
            });
            start = end < codepoints.size() && (codepoints.get(end) == ' ' || codepoints.get(end) == '\n') ? end + 1 : end;
        }
        return lines;
    }
}
