/*
 * Draws a replacement hotbar at the bottom centre of the GUI: a nine-slot panel, a translucent
 * accent highlight whose position comes from an animation aimed at the selected slot, the item
 * icons with stack counts, and a separate box for a non-empty offhand item. Callers should check
 * replaces() before render(), since render reads mc.player without a null check.
 */
package dev.aurora.module.visual;

import dev.aurora.gui.HudDraw;
import dev.aurora.gui.Theme;
import dev.aurora.gui.render.Render2D;
import dev.aurora.module.Category;
import dev.aurora.util.Animation;
import dev.aurora.util.ColorUtil;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Draws the hotbar as an Aurora panel with a highlight that glides to the selected slot. */
public final class HotbarModule extends dev.aurora.module.Module {

    /**
     * Pixel size of one slot cell, so the nine-slot bar is 180 wide and 20 tall.
     */
    private static final int SLOT = 20;

    private final Animation selection = new Animation(0, 18);

    public HotbarModule() {
        super("hotbar", Category.VISUAL, Items.BUNDLE, true);
    }

    /** Whether this draws the hotbar in place of vanilla's. */
    public boolean replaces() {
        // Is false with no player, so a true result also means render can safely dereference
        // mc.player.
        return isEnabled() && mc.player != null && !mc.player.isSpectator();
    }

    public void render(GuiGraphicsExtractor g, DeltaTracker delta) {
        Inventory inventory = mc.player.getInventory();
        // Centres the bar horizontally; with a GUI width of 640 this gives 320 - 90 = 230.
        float x = g.guiWidth() / 2f - SLOT * 9 / 2f;
        // Leaves a 2-pixel gap between the bar and the bottom edge.
        float y = g.guiHeight() - SLOT - 2;
        HudDraw.box(g, x, y, SLOT * 9, SLOT);
        // target() aims the animation at the selected slot index and get() returns its current
        // value, which can be fractional mid-glide, so the highlight slides between cells.
        float at = selection.target(inventory.getSelectedSlot()).get();
        // The highlight is inset 1 pixel inside the cell and uses the accent at 45% of its own
        // alpha.
        Render2D.roundRect(g, x + at * SLOT + 1, y + 1, SLOT - 2, SLOT - 2, 3f,
                ColorUtil.fade(Theme.accent(), 0.45f));
        for (int i = 0; i < 9; i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.isEmpty()) {
                continue;
            }
            g.item(stack, Math.round(x + i * SLOT + 2), Math.round(y + 2));
            // Single items show no number; larger counts are right-aligned 2 pixels inside the
            // cell's right edge, near its bottom.
            if (stack.getCount() > 1) {
                String count = Integer.toString(stack.getCount());
                HudDraw.text(g, count, x + (i + 1) * SLOT - 2 - HudDraw.width(count), y + SLOT - 5, 0xFFFFFFFF);
            }
        }
        ItemStack offhand = mc.player.getOffhandItem();
        if (!offhand.isEmpty()) {
            // The offhand box sits one slot plus 6 pixels left of the bar, so its right edge is at
            // x - 6, leaving a 6-pixel gap.
            HudDraw.box(g, x - SLOT - 6, y, SLOT, SLOT);
            g.item(offhand, Math.round(x - SLOT - 4), Math.round(y + 2));
        }
    }
}
