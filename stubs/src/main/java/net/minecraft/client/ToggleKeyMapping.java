// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client;

import java.util.function.BooleanSupplier;

/** A mapping that, while its option asks for toggling, flips on each press and stays down until the next. */
public class ToggleKeyMapping extends KeyMapping {
    private final BooleanSupplier needsToggle;

    public ToggleKeyMapping(String name, int keyCode, Category category, BooleanSupplier needsToggle) {
        super(name, keyCode, category);
        this.needsToggle = needsToggle;
    }

    @Override
    public void setDown(boolean down) {
        if (!needsToggle.getAsBoolean()) {
            super.setDown(down);
        } else if (down) {
            super.setDown(!isDown());
        }
    }

    @Override
    protected void release() {
        if (!needsToggle.getAsBoolean()) {
            super.release();
        }
    }
}
