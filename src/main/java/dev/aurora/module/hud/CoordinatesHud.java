/*
 * Builds a list of label and value rows for the player's position on each layout pass, then sizes
 * and draws the panel from that same list. The rows are either stacked in two aligned columns or
 * run together on one line. collect refills the shared rows list that render later reads, so
 * layout must run before render for the values to be current. Without a player, fixed example rows
 * are shown so the panel still has a size.
 */
package dev.aurora.module.hud;

import dev.aurora.gui.HudDraw;
import dev.aurora.module.HudModule;
import dev.aurora.setting.BooleanSetting;
import dev.aurora.setting.ModeSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** Player position: X/Y/Z, facing direction + axis, biome, and an optional
 *  Nether / overworld equivalent. Vertical or one-line layout; each row can be
 *  switched on or off. */
public final class CoordinatesHud extends HudModule {
    private final ModeSetting layout = add(new ModeSetting("layout", "vertical", "vertical", "line"));
    private final BooleanSetting direction = add(new BooleanSetting("direction", true));
    private final BooleanSetting biome = add(new BooleanSetting("biome", true));
    private final BooleanSetting decimals = add(new BooleanSetting("decimals", false));
    private final BooleanSetting nether = add(new BooleanSetting("nether", false));

    private record Row(String label, String value) {}

    private final List<Row> rows = new ArrayList<>();

    public CoordinatesHud() {
        super("coordinates", Items.COMPASS, true, 0f, 0f, 4f, 40f);
    }

    /**
     * With decimals on, Locale.ROOT keeps the dot separator and gives one place. Otherwise floor
     * rounds toward negative infinity, so -0.5 shows as -1 where a plain cast would give 0.
     */
    private String num(double v) {
        return decimals.on() ? String.format(Locale.ROOT, "%.1f", v)
                : Long.toString((long) Math.floor(v));
    }

    private void collect(boolean editing) {
        rows.clear();
        // No player: fixed example rows are used, and the nether row is never added here.
        if (mc.player == null) {
            rows.add(new Row("X", "128"));
            rows.add(new Row("Y", "64"));
            rows.add(new Row("Z", "-256"));
            if (direction.on()) rows.add(new Row("F", I18n.get("aurora.direction.north") + " (-Z)"));
            if (biome.on()) rows.add(new Row("B", "Plains"));
            return;
        }
        double x = mc.player.getX(), y = mc.player.getY(), z = mc.player.getZ();
        rows.add(new Row("X", num(x)));
        rows.add(new Row("Y", num(y)));
        rows.add(new Row("Z", num(z)));

        if (nether.on() && mc.level != null) {
            boolean inNether = mc.level.dimension() == Level.NETHER;
            // Nether to overworld multiplies by 8, and any other dimension multiplies by 0.125.
            // For example, x 800 in the overworld gives an "N" row starting with 100.
            double f = inNether ? 8.0 : 0.125;
            rows.add(new Row(inNether ? "OW" : "N", num(x * f) + ", " + num(z * f)));
        }
        if (direction.on()) {
            Direction d = mc.player.getDirection();
            String axis = switch (d) {
                case NORTH -> "-Z";
                case SOUTH -> "+Z";
                case WEST -> "-X";
                case EAST -> "+X";
                // UP and DOWN fall through to an empty axis, which leaves "()" after the name.
                default -> "";
            };
            rows.add(new Row("F", I18n.get("aurora.direction." + d.getName()) + " (" + axis + ")"));
        }
        if (biome.on() && mc.level != null) {
            var pos = mc.player.blockPosition();
            // A biome without a registry key shows "?".
            String name = mc.level.getBiome(pos).unwrapKey()
                    .map(key -> I18n.get(key.identifier().toLanguageKey("biome")))
                    .orElse("?");
            rows.add(new Row("B", name));
        }
    }

    @Override
    public void layout(boolean editing) {
        collect(editing);
        float pad = HudDraw.contentInset();
        if (layout.is("line")) {
            float w = 0f;
            for (Row r : rows) {
                // Each row takes label, a 3px gap, value and a 7px gap. The trailing 7px gap is
                // taken off below.
                w += HudDraw.width(r.label) + 3f + HudDraw.width(r.value) + 7f;
            }
            width = w - 7f + pad + HudDraw.padX();
            height = HudDraw.rowHeight();
        } else {
            float lw = 0f, vw = 0f;
            for (Row r : rows) {
                lw = Math.max(lw, HudDraw.width(r.label));
                vw = Math.max(vw, HudDraw.width(r.value));
            }
            // Label column width is the widest label, then a 6px gap, then the widest value.
            width = pad + lw + 6f + vw + HudDraw.padX();
            // Each row is 11px tall, plus 5px for the panel edges.
            height = rows.size() * 11f + 5f;
        }
    }

    @Override
    public void render(GuiGraphicsExtractor g, float partialTick, boolean editing) {
        HudDraw.panel(g, 0f, 0f, width, height);
        float x0 = HudDraw.contentInset();
        if (layout.is("line")) {
            float x = x0;
            for (Row r : rows) {
                x += HudDraw.text(g, r.label, x, height / 2f, HudDraw.labelColor()) + 3f;
                x += HudDraw.text(g, r.value, x, height / 2f, HudDraw.textColor()) + 7f;
            }
            return;
        }
        // Measured again the same way as in layout, so the values line up in one column.
        float lw = 0f;
        for (Row r : rows) {
            lw = Math.max(lw, HudDraw.width(r.label));
        }
        float y = 8f;
        for (Row r : rows) {
            HudDraw.text(g, r.label, x0, y, HudDraw.labelColor());
            HudDraw.text(g, r.value, x0 + lw + 6f, y, HudDraw.textColor());
            y += 11f;
        }
    }
}
