// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.input;

/** An input event carrying SDL key modifier bits (shift 0x3, ctrl 0xC0, alt 0x300). */
public interface InputWithModifiers {
    int modifiers();

    default boolean hasShiftDown() {
        return (modifiers() & 0x0003) != 0;
    }

    default boolean hasAltDown() {
        return (modifiers() & 0x0300) != 0;
    }

    /** Control, or Command on macOS, as shortcuts use it. */
    default boolean hasControlDownWithQuirk() {
        return (modifiers() & 0x0CC0) != 0;
    }
}
