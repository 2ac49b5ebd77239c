// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.input;

/** A key press: the SDL scancode and the modifier bits held with it. */
public record KeyEvent(int key, int modifiers) implements InputWithModifiers {
    public boolean isEscape() {
        return key == 41;
    }

    public boolean isLeft() {
        return key == 80;
    }

    public boolean isRight() {
        return key == 79;
    }

    public boolean isUp() {
        return key == 82;
    }

    public boolean isDown() {
        return key == 81;
    }

    public boolean isSelectAll() {
        return key == 4 && hasControlDownWithQuirk() && !hasShiftDown() && !hasAltDown();
    }

    public boolean isPaste() {
        return key == 25 && hasControlDownWithQuirk() && !hasShiftDown() && !hasAltDown();
    }
}
