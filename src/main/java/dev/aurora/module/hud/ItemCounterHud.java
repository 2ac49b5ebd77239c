/*
 * Scans the inventory on every layout and hasContent call and sums the stacks that match each
 * enabled kind. It can also put the held item in front of the list, and it records each key's
 * count change with a timestamp. render then draws an icon and a count per row, coloured by
 * color(). The rows, lastCount, changedAt and rose state is shared across calls, so a change only
 * flashes if collect runs again after the count moves.
 */
package dev.aurora.module.hud;

import dev.aurora.gui.HudDraw;
import dev.aurora.module.HudModule;
import dev.aurora.setting.BooleanSetting;
import dev.aurora.setting.ModeSetting;
import dev.aurora.util.ColorUtil;
import dev.aurora.util.ItemIcons;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Selected item totals in the inventory with drawn icons, not text. A counter
 *  flashes green or amber when it changes so a pearl throw or a totem pop is read
 *  at a glance. */
public final class ItemCounterHud extends HudModule {
    private static final float ICON = 16f;
    private static final long FLASH_MS = 700L;

    /**
     * low is the count at or below which a row is flagged. icon is used only when no matching
     * stack is found. on is the setting's default.
     */
    private record Kind(String id, Predicate<ItemStack> matches, Item icon, int low, boolean on) {}

    /**
     * Kinds can overlap: a golden apple also matches food, and any block item counts under blocks,
     * so one stack can add to several rows.
     */
    private static final Kind[] KINDS = {
            new Kind("arrows", s -> s.is(Items.ARROW) || s.is(Items.TIPPED_ARROW)
                    || s.is(Items.SPECTRAL_ARROW), Items.ARROW, 16, true),
            new Kind("pearls", s -> s.is(Items.ENDER_PEARL), Items.ENDER_PEARL, 2, true),
            new Kind("gapples", s -> s.is(Items.GOLDEN_APPLE) || s.is(Items.ENCHANTED_GOLDEN_APPLE),
                    Items.GOLDEN_APPLE, 2, true),
            new Kind("totems", s -> s.is(Items.TOTEM_OF_UNDYING), Items.TOTEM_OF_UNDYING, 1, true),
            new Kind("potions", s -> s.is(Items.POTION) || s.is(Items.SPLASH_POTION)
                    || s.is(Items.LINGERING_POTION), Items.SPLASH_POTION, 2, false),
            new Kind("rockets", s -> s.is(Items.FIREWORK_ROCKET), Items.FIREWORK_ROCKET, 8, false),
            new Kind("blocks", s -> s.getItem() instanceof BlockItem, Items.COBBLESTONE, 32, false),
            new Kind("food", s -> s.has(DataComponents.FOOD), Items.BREAD, 4, false)
    };

    private record Row(String key, ItemStack icon, int count, boolean low) {}

    private final ModeSetting layout =
            add(new ModeSetting("layout", "horizontal", "horizontal", "vertical"));
    private final BooleanSetting held = add(new BooleanSetting("held", true));
    /**
     * Filled in the constructor in KINDS order, so kinds[k] is the setting for KINDS[k].
     */
    private final BooleanSetting[] kinds = new BooleanSetting[KINDS.length];
    private final BooleanSetting hideEmpty = add(new BooleanSetting("hide_empty", true));
    private final BooleanSetting lowWarning = add(new BooleanSetting("low_warning", true));

    private final List<Row> rows = new ArrayList<>();
    /**
     * Keyed by row key and never cleared, so a count seen earlier is remembered after its row is
     * hidden.
     */
    private final Map<String, Integer> lastCount = new HashMap<>();
    private final Map<String, Long> changedAt = new HashMap<>();
    private final Map<String, Boolean> rose = new HashMap<>();

    public ItemCounterHud() {
        super("item_counter", Items.BUNDLE, false, 0.5f, 1f, 130f, -2f);
        for (int i = 0; i < KINDS.length; i++) {
            kinds[i] = add(new BooleanSetting(KINDS[i].id, KINDS[i].on));
        }
    }

    private void collect(boolean editing) {
        rows.clear();
        // Outside editing nothing is added, so hasContent reports false.
        if (mc.player == null) {
            if (editing) {
                preview();
            }
            return;
        }
        Inventory inventory = mc.player.getInventory();
        int[] counts = new int[KINDS.length];
        ItemStack[] icons = new ItemStack[KINDS.length];
        ItemStack hand = mc.player.getMainHandItem();
        // Starts true for an empty or unstackable hand, so a sword never gets a held row.
        boolean handCounted = hand.isEmpty() || !hand.isStackable();
        int handTotal = 0;

        // Main inventory and hotbar (0-35) plus the offhand (40); armour is skipped.
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            // Skips slots 36-39 and every slot above 40.
            if (i >= 36 && i != 40) {
                continue;
            }
            ItemStack stack = inventory.getItem(i);
            if (stack.isEmpty()) {
                continue;
            }
            // Sums every stack of the held item, including the stack in hand.
            if (!hand.isEmpty() && ItemStack.isSameItem(stack, hand)) {
                handTotal += stack.getCount();
            }
            for (int k = 0; k < KINDS.length; k++) {
                if (!kinds[k].on() || !KINDS[k].matches.test(stack)) {
                    continue;
                }
                counts[k] += stack.getCount();
                // The largest matching stack gives the icon. For example, 10 tipped and 40 plain
                // arrows show the plain arrow.
                if (icons[k] == null || stack.getCount() > icons[k].getCount()) {
                    icons[k] = stack;
                }
                // A held item matching any enabled kind already appears in that kind's row.
                if (ItemStack.isSameItem(stack, hand)) {
                    handCounted = true;
                }
            }
        }

        for (int k = 0; k < KINDS.length; k++) {
            if (!kinds[k].on() || (counts[k] == 0 && hideEmpty.on())) {
                continue;
            }
            // Reaching the fallback icon needs a zero count with hide_empty off.
            ItemStack icon = icons[k] != null ? icons[k].copyWithCount(1) : ItemIcons.stack(KINDS[k].icon);
            // For example, pearls with a low of 2 flag at 2 or fewer.
            rows.add(new Row(KINDS[k].id, icon, counts[k], counts[k] <= KINDS[k].low));
        }
        // The in-hand stack rides first when it's not already one of the kinds.
        if (held.on() && !handCounted && handTotal > hand.getCount()) {
            rows.addFirst(new Row("held:" + hand.getItem().getDescriptionId(),
                    hand.copyWithCount(1), handTotal, handTotal <= hand.getMaxStackSize() / 4));
        }
        if (rows.isEmpty() && editing) {
            preview();
        }

        long now = System.currentTimeMillis();
        for (Row row : rows) {
            // put returns the old count. A first sighting records the count without a flash.
            Integer before = lastCount.put(row.key, row.count);
            if (before != null && before != row.count) {
                changedAt.put(row.key, now);
                rose.put(row.key, row.count > before);
            }
        }
    }

    private void preview() {
        rows.add(new Row("arrows", ItemIcons.stack(Items.ARROW), 64, false));
        rows.add(new Row("pearls", ItemIcons.stack(Items.ENDER_PEARL), 16, false));
        rows.add(new Row("gapples", ItemIcons.stack(Items.GOLDEN_APPLE), 2, true));
    }

    /** Only shown with something to count. */
    @Override
    public boolean hasContent() {
        // Also updates lastCount, so a change seen here starts the flash.
        collect(false);
        return !rows.isEmpty();
    }

    /** The count colour: normal, flashing on a change, or alarm red once a
     *  number is at or below its low threshold. */
    private int color(Row row) {
        int base = row.low && lowWarning.on() ? 0xFFF87171 : HudDraw.textColor();
        Long at = changedAt.get(row.key);
        if (at == null) {
            return base;
        }
        // Falls from 1 to 0 over 700 ms. At 350 ms it is 0.5, squared to 0.25 of the flash colour.
        float flash = 1f - (System.currentTimeMillis() - at) / (float) FLASH_MS;
        if (flash <= 0f) {
            return base;
        }
        // Green when the count rose, amber when it fell.
        int to = Boolean.TRUE.equals(rose.get(row.key)) ? 0xFF4ADE80 : 0xFFFBBF24;
        // Ease the flash back out instead of holding it at full for its whole life.
        return ColorUtil.lerp(base, to, flash * flash);
    }

    @Override
    public void layout(boolean editing) {
        collect(editing);
        float pad = HudDraw.padX();
        if (layout.is("horizontal")) {
            float w = 0f;
            for (Row row : rows) {
                // Each row takes a 16px icon plus a 2px gap, the count text, and a 6px gap. The
                // trailing gap is dropped, and the icon width is the minimum.
                w += 18f + HudDraw.width(Integer.toString(row.count)) + 6f;
            }
            width = Math.max(ICON, w - 6f) + pad * 2f;
            height = 4f + ICON;
        } else {
            float textW = 0f;
            for (Row row : rows) {
                textW = Math.max(textW, HudDraw.width(Integer.toString(row.count)));
            }
            width = ICON + 4f + textW + pad * 2f;
            // 18px per row, at least one row tall even with no rows.
            height = Math.max(1, rows.size()) * 18f + 2f;
        }
    }

    @Override
    public void render(GuiGraphicsExtractor g, float partialTick, boolean editing) {
        HudDraw.box(g, 0f, 0f, width, height);
        float pad = HudDraw.padX();

        if (layout.is("horizontal")) {
            float x = pad;
            for (Row row : rows) {
                g.item(row.icon, Math.round(x), 2);
                x += 18f;
                x += HudDraw.text(g, Integer.toString(row.count), x, height / 2f, color(row)) + 6f;
            }
            return;
        }

        // When anchored right, the icon is pinned to the right edge and the count is drawn to its
        // left.
        boolean right = anchoredRight();
        float y = 2f;
        for (Row row : rows) {
            String text = Integer.toString(row.count);
            if (right) {
                g.item(row.icon, Math.round(width - pad - ICON), Math.round(y));
                HudDraw.text(g, text, width - pad - ICON - 4f - HudDraw.width(text),
                        y + ICON / 2f, color(row));
            } else {
                g.item(row.icon, Math.round(pad), Math.round(y));
                HudDraw.text(g, text, pad + ICON + 4f, y + ICON / 2f, color(row));
            }
            y += 18f;
        }
    }
}
