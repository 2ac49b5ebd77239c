/*
 * Gathers the player's worn armor, and optionally the main-hand item, into one shared list that
 * layout sizes and render draws, so render shows whatever the last collect left in it. hasContent
 * refills that list without preview items, so the panel reports no content when nothing is worn or
 * held. Width comes from the same labels render later draws, laid out either as one horizontal row
 * or as stacked 18-unit rows. Labels show remaining durability as a percent or raw number, or else
 * a stack count, and their colour shades with wear.
 */
package dev.aurora.module.hud;

import dev.aurora.gui.HudDraw;
import dev.aurora.module.HudModule;
import dev.aurora.setting.BooleanSetting;
import dev.aurora.setting.ModeSetting;
import dev.aurora.util.ColorUtil;
import dev.aurora.util.ItemIcons;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Worn armor in a styled panel, vertical or horizontal, with per-piece durability - coloured from
 * green to red, shown as a percentage or an exact value. When enabled, the main-hand item is
 * appended as the last entry.
 */
public final class ArmorHud extends HudModule {
    /**
     * Head-to-feet order sets the top-to-bottom, or left-to-right, order of the entries.
     */
    private static final EquipmentSlot[] ARMOR = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    /**
     * Icon edge length, matching the 16-unit item sprites that g.item draws.
     */
    private static final float ICON = 16;

    private final ModeSetting layout      = add(new ModeSetting("layout", "vertical", "vertical", "horizontal"));
    private final ModeSetting durability  = add(new ModeSetting("durability", "percent", "percent", "value", "none"));
    private final BooleanSetting hand     = add(new BooleanSetting("hand", true));
    private final BooleanSetting colorize = add(new BooleanSetting("colorize", true));

    /**
     * Scratch list rebuilt by collect on every hasContent and layout call; render reads it as last
     * filled.
     */
    private final List<ItemStack> items = new ArrayList<>();

    public ArmorHud() {
        super("armor", Items.DIAMOND_CHESTPLATE, true, 1f, 1f, -80f, -4f);
    }

    /**
     * With no player, only the editor gets the four diamond preview pieces. With a player, the
     * preview appears only when nothing is worn or held, so real gear is never mixed with preview
     * items.
     */
    private void collect(boolean editing) {
        items.clear();
        if (mc.player == null) {
            if (editing) addPreview();
            return;
        }
        for (EquipmentSlot slot : ARMOR) {
            ItemStack stack = mc.player.getItemBySlot(slot);
            if (!stack.isEmpty()) items.add(stack);
        }
        // The hand item is appended after the armor, so it is always the last entry.
        if (hand.on() && !mc.player.getMainHandItem().isEmpty()) items.add(mc.player.getMainHandItem());
        if (items.isEmpty() && editing) addPreview();
    }

    private void addPreview() {
        items.add(ItemIcons.stack(Items.DIAMOND_HELMET));
        items.add(ItemIcons.stack(Items.DIAMOND_CHESTPLATE));
        items.add(ItemIcons.stack(Items.DIAMOND_LEGGINGS));
        items.add(ItemIcons.stack(Items.DIAMOND_BOOTS));
    }

    @Override
    public boolean hasContent() {
        collect(false);
        return !items.isEmpty();
    }

    /**
     * Example: max damage 363 with 100 taken leaves 263, shown as 263 in value mode or
     * round(26300/363) = 72% in percent mode. Non-damageable items, or the none mode, show the
     * count only when it is above one, else an empty label.
     */
    private String label(ItemStack stack) {
        if (!durability.is("none") && stack.isDamageableItem()) {
            int left = stack.getMaxDamage() - stack.getDamageValue();
            if (durability.is("value")) return Integer.toString(left);
            return Math.round(left * 100f / stack.getMaxDamage()) + "%";
        }
        return stack.getCount() > 1 ? Integer.toString(stack.getCount()) : "";
    }

    /**
     * Above half remaining, the colour blends yellow toward green; at or below half, red toward
     * yellow. For example, 0.75 left gives t = 0.5 between yellow and green, and 0.25 left gives t
     * = 0.5 between red and yellow.
     */
    private int labelColor(ItemStack stack) {
        if (colorize.on() && stack.isDamageableItem()) {
            float left = 1f - (float) stack.getDamageValue() / stack.getMaxDamage();
            // green -> yellow -> red
            return left > 0.5f
                    ? ColorUtil.lerp(0xFFFBBF24, 0xFF4ADE80, (left - 0.5f) * 2f)
                    : ColorUtil.lerp(0xFFF87171, 0xFFFBBF24, left * 2f);
        }
        return HudDraw.textColor();
    }

    @Override
    public void layout(boolean editing) {
        collect(editing);
        float pad = HudDraw.padX();
        if (layout.is("horizontal")) {
            float w = 0;
            for (ItemStack s : items) {
                String l = label(s);
                // Each entry takes the icon, a 2-unit gap plus text when labelled, and 6 units of
                // spacing; the trailing spacing is removed below.
                w += ICON + (l.isEmpty() ? 0f : 2f + HudDraw.width(l)) + 6f;
            }
            // Example: two entries with 20-wide labels give w = 2*(16+22+6) = 88, so the width is
            // 82 plus padding. An empty list still gets one icon's width.
            this.width = Math.max(ICON, w - 6f) + pad * 2f;
            this.height = 20f;
        } else {
            float textW = 0;
            for (ItemStack s : items) textW = Math.max(textW, HudDraw.width(label(s)));
            this.width = ICON + (textW > 0 ? 4f + textW : 0f) + pad * 2f;
            // Rows are 18 units plus a 2-unit margin, and an empty list still reserves one row;
            // four pieces give 74.
            this.height = Math.max(1, items.size()) * 18f + 2f;
        }
    }

    @Override
    public void render(GuiGraphicsExtractor g, float partialTick, boolean editing) {
        HudDraw.box(g, 0, 0, width, height);
        float pad = HudDraw.padX();
        // When the panel is anchored right, vertical rows mirror so the icon sits against the
        // right edge.
        boolean right = anchoredRight();

        if (layout.is("horizontal")) {
            float x = pad;
            for (ItemStack s : items) {
                g.item(s, Math.round(x), 2);
                x += ICON;
                String l = label(s);
                if (!l.isEmpty()) {
                    x += 2f;
                    // The value HudDraw.text returns is added to x, advancing past the label in
                    // step with the widths summed in layout.
                    x += HudDraw.text(g, l, x, height / 2f, labelColor(s));
                }
                x += 6f;
            }
            return;
        }

        float y = 2f;
        for (ItemStack s : items) {
            String l = label(s);
            float lw = HudDraw.width(l);
            if (right) {
                g.item(s, Math.round(width - pad - ICON), Math.round(y));
                // Right-anchored text ends 4 units left of the icon, placed using the label width
                // measured above.
                if (!l.isEmpty()) HudDraw.text(g, l, width - pad - ICON - 4f - lw, y + 8, labelColor(s));
            } else {
                g.item(s, Math.round(pad), Math.round(y));
                if (!l.isEmpty()) HudDraw.text(g, l, pad + ICON + 4f, y + 8, labelColor(s));
            }
            y += 18f;
        }
    }
}
