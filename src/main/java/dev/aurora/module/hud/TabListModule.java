/*
 * Draws the multiplayer player list as a rounded panel, taking players, header and footer through
 * the Source interface and using the vanilla overlay only for display names. Each render call
 * first measures every name and score, then picks a column count and slot width, then draws the
 * header, player count, grid and footer from top to bottom using the heights it measured. The
 * lastFrame and openedAt fields persist between frames, so a short entrance fade and slide plays
 * each time the list is reopened.
 */
package dev.aurora.module.hud;

import dev.aurora.gui.Theme;
import dev.aurora.gui.render.FontRenderer;
import dev.aurora.gui.render.Render2D;
import dev.aurora.gui.screen.PauseMenu;
import dev.aurora.gui.widget.Ui;
import dev.aurora.module.Category;
import dev.aurora.module.Module;
import dev.aurora.setting.BooleanSetting;
import dev.aurora.util.ColorUtil;
import dev.aurora.util.Easing;
import dev.aurora.util.Motion;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.NumberFormat;
import net.minecraft.network.chat.numbers.StyledFormat;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ReadOnlyScoreInfo;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

import org.jspecify.annotations.Nullable;

/**
 * The player list, styled to match the rest of Aurora.
 */
public final class TabListModule extends Module {

    /**
     * Ping sprites ordered from best to worst connection; pingSprite indexes into this array by
     * latency band.
     */
    private static final Identifier[] PING = {
        Identifier.withDefaultNamespace("icon/ping_5"),
        Identifier.withDefaultNamespace("icon/ping_4"),
        Identifier.withDefaultNamespace("icon/ping_3"),
        Identifier.withDefaultNamespace("icon/ping_2"),
        Identifier.withDefaultNamespace("icon/ping_1")};
    private static final Identifier PING_UNKNOWN = Identifier.withDefaultNamespace("icon/ping_unknown");

    /**
     * ROW is the height of one player row, GAP separates columns and the name block from the ping
     * column, and PAD is the panel's inner margin.
     */
    private static final float ROW = 12f;
    private static final float GAP = 6f;
    private static final float PAD = 8f;

    private final BooleanSetting pingNumbers = add(new BooleanSetting("ping_numbers", true));
    private final BooleanSetting heads = add(new BooleanSetting("heads", true));
    private final BooleanSetting count = add(new BooleanSetting("count", true));

    /**
     * Time of the previous render call; a gap of more than 150 ms between calls counts as the list
     * having been closed.
     */
    private long lastFrame;
    /**
     * Start time of the entrance animation, which Motion.progress runs over 220 ms.
     */
    private long openedAt;

    public TabListModule() {
        super("tab_list", Category.HUD, Items.PLAYER_HEAD, true);
    }

    /** Supplies the players in tab order and the list's header/footer. */
    public interface Source {
        /**
         * Players in display order; the grid fills each column from top to bottom in this order.
         */
        List<PlayerInfo> aurora$players();
        @Nullable Component aurora$header();
        @Nullable Component aurora$footer();
    }

    public void render(PlayerTabOverlay vanilla, Source overlay, GuiGraphicsExtractor g, int screenWidth,
                       Scoreboard scoreboard, @Nullable Objective objective) {
        long now = System.currentTimeMillis();
        if (now - lastFrame > 150) openedAt = now; // a frame-timed reopen restarts the entrance animation
        lastFrame = now;
        // appear rises from 0 to 1 and drives both the colour fade and the panel's 6 px slide.
        float appear = Easing.OUT_CUBIC.clamped(Motion.progress(openedAt, 220));

        Font font = mc.font;
        List<PlayerInfo> infos = overlay.aurora$players();
        // Heads are drawn when the setting is on or when the connection reports online mode.
        boolean showHeads = heads.on() || (mc.getConnection() != null && mc.getConnection().onlineMode());
        boolean hearts = objective != null && objective.getRenderType() == ObjectiveCriteria.RenderType.HEARTS;
        // format stays null when there is no objective; it is only read for non-heart scores, and
        // those need an objective anyway.
        NumberFormat format = objective != null ? objective.numberFormatOrDefault(StyledFormat.PLAYER_LIST_DEFAULT) : null;

        // ---- layout: fixed 12px rows, at most 20 per column, sized to fit the screen ----
        int n = infos.size();
        // The first pass collects display names and scores and records the widest of each, so the
        // slot width is known before anything is drawn.
        List<Component> names = new ArrayList<>(n);
        List<@Nullable Component> scores = new ArrayList<>(n);
        int nameW = 0;
        int scoreW = 0;
        for (PlayerInfo info : infos) {
            Component name = vanilla.getNameForDisplay(info);
            names.add(name);
            nameW = Math.max(nameW, font.width(name));
            Component score = null;
            // Spectators get no score, and a player with no score for the objective stays null,
            // which leaves that row's score slot blank.
            if (objective != null && info.getGameMode() != GameType.SPECTATOR) {
                ReadOnlyScoreInfo scoreInfo = scoreboard.getPlayerScoreInfo(ScoreHolder.fromGameProfile(info.getProfile()), objective);
                if (scoreInfo != null) {
                    // Heart objectives show half-hearts after the symbol, so a value of 7 reads
                    // 3.5; other objectives use the objective's own number format.
                    score = hearts
                            ? Component.literal("\u2764 " + formatHearts(scoreInfo.value())).withColor(0xFF5555)
                            : scoreInfo.formatValue(format);
                }
            }
            scores.add(score);
            // scoreW stays 0 when nobody has a score, which drops the score column from the slot
            // width.
            if (score != null) scoreW = Math.max(scoreW, font.width(score));
        }

        // Columns are added until none holds more than 20 rows, with players spread evenly by
        // ceiling division. For 45 players, two columns would give 23 rows, so a third is added
        // and each column holds 15. With 20 or fewer players there is a single column.
        int columns = 1;
        int perColumn = n;
        while (perColumn > 20) perColumn = (n + ++columns - 1) / columns;

        // Ping text needs 30 px and the sprite needs 14 px.
        float pingW = pingNumbers.on() ? 30 : 14;
        // Slot width is a 4 px inset, 11 px for a head, the widest name, 8 px plus the widest
        // score if any, a gap, and the ping column.
        float slotW = 4 + (showHeads ? 11 : 0) + nameW + (scoreW > 0 ? 8 + scoreW : 0) + GAP + pingW;
        float maxGrid = screenWidth - 50;
        // If the columns would be wider than the screen minus 50 px, the slots are narrowed to
        // share that width equally.
        if (columns * slotW + (columns - 1) * GAP > maxGrid) slotW = (maxGrid - (columns - 1) * GAP) / columns;
        float gridW = columns * slotW + (columns - 1) * GAP;

        // Wrap the variable-width header/footer so a long server string cannot exceed the panel.
        List<FormattedCharSequence> header = overlay.aurora$header() == null
                ? List.of()
                : font.split(overlay.aurora$header(), screenWidth - 60);
        // A null header or footer becomes an empty list and takes no height.
        List<FormattedCharSequence> footer = overlay.aurora$footer() == null
                ? List.of()
                : font.split(overlay.aurora$footer(), screenWidth - 60);

        // The panel is as wide as the grid or the longest wrapped header or footer line, whichever
        // is larger.
        float contentW = gridW;
        for (FormattedCharSequence line : header) contentW = Math.max(contentW, font.width(line));
        for (FormattedCharSequence line : footer) contentW = Math.max(contentW, font.width(line));

        String countText = count.on() ? I18n.get("aurora.tab.players", n) : null;

        // Each header line takes 10 px, plus 5 px for the divider spacing drawn below it (1 px
        // before and 4 px after); footerH likewise matches the 2 px and 3 px around its divider.
        float headerH = header.isEmpty() ? 0 : header.size() * 10 + 5;
        float countH = countText == null ? 0 : 12;
        float gridH = perColumn * ROW;
        float footerH = footer.isEmpty() ? 0 : footer.size() * 10 + 5;
        float panelW = contentW + PAD * 2;
        // These section heights must stay in step with the y advances in the drawing code below,
        // or sections will overlap or leave gaps.
        float panelH = PAD + headerH + countH + gridH + footerH + PAD - 2;
        float x0 = (screenWidth - panelW) / 2f;
        // The panel starts at y 0 and slides down to 6 as appear reaches 1.
        float y0 = 6 - (1 - appear) * 6;
        float cx = screenWidth / 2f;
        int text = ColorUtil.fade(0xFFFFFFFF, appear);

        // Ui.alpha is shared static state; it holds appear for this draw and is reset to 1 at the
        // end of the method, so the value does not carry over to other drawing.
        Ui.alpha = appear;

        Render2D.shadow(g, x0, y0, panelW, panelH, 10, 14, Ui.c(0x66000000));
        Render2D.roundRect(g, x0, y0, panelW, panelH, 10, Render2D.Paint.vertical(y0, panelH, Ui.c(0xE6151821), Ui.c(0xE60D0F14)));
        Render2D.roundOutline(g, x0, y0, panelW, panelH, 10, 0.7f, Ui.c(0x1FFFFFFF));

        float y = y0 + PAD;
        for (FormattedCharSequence line : header) {
            g.text(font, line, Math.round(cx - font.width(line) / 2f), Math.round(y), text, true);
            y += 10;
        }
        if (!header.isEmpty()) {
            y += 1;
            divider(g, x0, panelW, y);
            y += 4;
        }
        if (countText != null) {
            // The count text is centred within its 12 px band.
            FontRenderer.MEDIUM.drawCentered(g, countText, cx, y + 5, 7, Ui.c(0xFF687083));
            y += countH;
        }

        // The grid is centred on the screen, so a wider header leaves equal margins on both sides
        // of it.
        float gx = cx - gridW / 2f;
        for (int i = 0; i < n; i++) {
            PlayerInfo info = infos.get(i);
            // Players fill the grid column by column: with 15 rows per column, index 17 lands in
            // column 1, row 2.
            int col = i / perColumn;
            int row = i % perColumn;
            float sx = gx + col * (slotW + GAP);
            float sy = y + row * ROW;
            // Even rows get a faint background, which stripes the list.
            if ((row & 1) == 0) Render2D.roundRect(g, sx, sy, slotW, ROW - 1, 3, Ui.c(0x0BFFFFFF));

            float tx = sx + 4;
            if (showHeads) {
                PlayerFaceExtractor.extractRenderState(g, info.getSkin().body().texturePath(), Math.round(tx),
                        Math.round(sy + 1.5f), 8, info.showHat(), false, text);
                tx += 11;
            }
            boolean spectator = info.getGameMode() == GameType.SPECTATOR;
            g.text(font, names.get(i), Math.round(tx), Math.round(sy + 2), spectator ? ColorUtil.fade(0x90FFFFFF, appear) : text, true);

            float right = sx + slotW - 4;
            int latency = info.getLatency();
            if (pingNumbers.on()) {
                // A negative latency shows a placeholder instead of a number.
                String ping = latency < 0 ? "\u2014" : latency + I18n.get("aurora.unit.ms");
                FontRenderer.SEMIBOLD.drawRight(g, ping, right, sy + ROW / 2f - 0.5f, 6.5f, Ui.c(PauseMenu.pingColor(latency)));
            } else {
                g.blitSprite(RenderPipelines.GUI_TEXTURED, pingSprite(latency), Math.round(right - 10), Math.round(sy + 1.5f), 10, 8);
            }
            // Stepping left past the ping column right-aligns the score against it.
            right -= pingW;

            Component score = scores.get(i);
            if (score != null) {
                g.text(font, score, Math.round(right - font.width(score)), Math.round(sy + 2), text, true);
            }
        }
        // The grid height is sized for the fullest column, even when the last column is shorter.
        y += gridH;

        if (!footer.isEmpty()) {
            y += 2;
            divider(g, x0, panelW, y);
            y += 3;
            for (FormattedCharSequence line : footer) {
                g.text(font, line, Math.round(cx - font.width(line) / 2f), Math.round(y), text, true);
                y += 10;
            }
        }

        Ui.alpha = 1;
    }

    /**
     * Draws a 1 px accent gradient line across the panel, inset by PAD on both sides.
     */
    private static void divider(GuiGraphicsExtractor g, float x0, float panelW, float y) {
        Render2D.roundRect(g, x0 + PAD, y, panelW - PAD * 2, 1, 0.5f,
                Render2D.Paint.horizontal(x0 + PAD, panelW - PAD * 2, Ui.c(ColorUtil.fade(Theme.accent(), 0.7f)),
                        Ui.c(ColorUtil.fade(Theme.accent2(), 0.7f))));
    }

    /**
     * Latency bands are under 150, 300, 600 and 1000 ms, and anything higher gets the worst
     * sprite; for example, 200 ms picks the second sprite and a negative value picks the unknown
     * icon.
     */
    private static Identifier pingSprite(int latency) {
        if (latency < 0) return PING_UNKNOWN;
        if (latency < 150) return PING[0];
        if (latency < 300) return PING[1];
        if (latency < 600) return PING[2];
        if (latency < 1000) return PING[3];
        return PING[4];
    }

    /* The tab list's own half-heart formatting for a numeric score shown as hearts. */
    private static String formatHearts(int health) {
        // Odd values produce a half: 7 becomes 3.5 and 8 becomes 4.
        return health % 2 == 0 ? String.valueOf(health / 2) : (health / 2) + ".5";
    }
}
