// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.input;

/** A typed character (a Unicode code point) and the modifiers held while typing it. */
public record CharacterEvent(int codepoint, int modifiers) implements InputWithModifiers {
    /** Printable text: no control characters and no section sign. */
    public boolean isAllowedChatCharacter() {
        return codepoint >= 32 && codepoint != 127 && codepoint != 0xA7 && Character.isValidCodePoint(codepoint);
    }

    public String codepointAsString() {
        return Character.toString(codepoint);
    }
}
