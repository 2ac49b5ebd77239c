/*
 * Rebuilds the vanilla pause screen in two steps that share a Layout record. `layout` runs once
 * when the screen is built: it hides text widgets, inserts a mods button into the vanilla button
 * stack and moves the whole stack into a left column. It returns the column bounds and the moment
 * it ran. `decorate` runs each frame with that record, easing its drawing in over the first 420
 * ms. It draws a dark wash, a header, up to two info cards of label/value rows and a player
 * preview. It writes the shared `Ui.alpha` and sets it back to 1 when done.
 */
package dev.aurora.gui.screen;

import dev.aurora.Aurora;
import dev.aurora.gui.Theme;
import dev.aurora.gui.render.FontRenderer;
import dev.aurora.gui.render.Render2D;
import dev.aurora.gui.widget.Ui;
import dev.aurora.util.ColorUtil;
import dev.aurora.util.Easing;
import dev.aurora.util.Motion;
import dev.aurora.util.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * Pause menu reskin: the vanilla buttons moved into a left column (text widgets hidden), a
 * mods button that opens {@link ModMenuScreen}, a header with the place name, info cards on the
 * right (world/server and session) and a player preview in the gap between them.
 */
public final class PauseMenu {

    /** {@code bottom == 0} means there were no buttons to lay out. */
    public record Layout(int left, int top, int bottom, long openedAt) {}

    private PauseMenu() {}

    public static boolean enabled() { return Aurora.client() != null && Aurora.client().pauseMenu.on(); }

    /**
     * Only `AbstractWidget` children are handled. The new mods button is handed to `add` so the
     * screen owns it, and it is moved together with the vanilla buttons. Returns a Layout whose
     * left/top/bottom are the column's final bounds.
     */
    public static Layout layout(Screen screen,
                                List<? extends GuiEventListener> children,
                                @Nullable Button disconnect,
                                Consumer<AbstractWidget> add) {
        Minecraft mc = Minecraft.getInstance();
        List<AbstractWidget> widgets = new ArrayList<>();
        for (GuiEventListener child : children) {
            if (child instanceof AbstractWidget widget) {
                // Hidden text widgets stay out of `widgets`, so they are neither moved nor counted
                // in the column bounds.
                if (widget instanceof StringWidget) widget.visible = false;
                else widgets.add(widget);
            }
        }
        long now = System.currentTimeMillis();
        // With nothing to move, no mods button is added and `bottom == 0` tells `decorate` to draw
        // nothing.
        if (widgets.isEmpty()) return new Layout(0, 0, 0, now);

        Button aurora = Button.builder(Component.translatable("aurora.title.mods"),
                        b -> mc.gui.setScreen(new ModMenuScreen(screen)))
                .width(COLUMN_W).build();
        // Take the disconnect button's slot (shifting it and everything below down by one
        // button pitch), or go under the lowest widget; either way it joins the column and
        // takes part in centering.
        if (disconnect != null) {
            int anchorY = disconnect.getY();
            for (AbstractWidget w : widgets) {
                // The test is `>=`, so the disconnect button itself also moves down, freeing its
                // slot for the new button.
                if (w.getY() >= anchorY) w.setY(w.getY() + 24);
            }
            aurora.setPosition(disconnect.getX(), anchorY);
        } else {
            int bottom = widgets.stream().mapToInt(w -> w.getY() + w.getHeight()).max().orElse(0);
            // Aligned with the first widget's x and 4 px below the lowest widget edge; `widgets`
            // is non-empty here.
            aurora.setPosition(widgets.get(0).getX(), bottom + 4);
        }
        add.accept(aurora);
        widgets.add(aurora);

        // The bounding box of the whole column, the mods button included, used to move everything
        // by one shared offset.
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
        for (AbstractWidget w : widgets) {
            minX = Math.min(minX, w.getX());
            minY = Math.min(minY, w.getY());
            maxY = Math.max(maxY, w.getY() + w.getHeight());
        }
        int height = maxY - minY;
        // Worked example on a 427×240 screen with a 140 px column: targetX = max(20, 30) = 30 and
        // targetY = max(58, 50 + 14) = 64. Since 64 + 140 = 204 ≤ 232, no clamp applies. A 200 px
        // column gives 58, then max(50, 32) = 50.
        int targetX = Math.max(20, Math.round(screen.width * 0.07f));
        int targetY = Math.max(58, (screen.height - height) / 2 + 14);
        if (targetY + height > screen.height - 8) targetY = Math.max(50, screen.height - 8 - height);
        int dx = targetX - minX, dy = targetY - minY;
        // Every widget gets the same dx/dy, so the spacing between buttons is kept.
        for (AbstractWidget w : widgets) w.setPosition(w.getX() + dx, w.getY() + dy);
        return new Layout(targetX, targetY, targetY + height, now);
    }

    public static void decorate(GuiGraphicsExtractor g, Screen screen, Layout layout, int mx, int my) {
        Minecraft mc = Minecraft.getInstance();
        // Nothing is drawn, and `Ui.alpha` is left untouched, when there is no column or no
        // player.
        if (layout.bottom() == 0 || mc.player == null) return;
        // `t` is the eased 0–1 entrance value measured from `openedAt`. It scales the wash, the
        // global alpha, the card slide and the preview's floor shadow.
        float t = Easing.OUT_CUBIC.clamped(Motion.progress(layout.openedAt(), 420L));
        int w = screen.width, h = screen.height, right = layout.left() + COLUMN_W;

        // Dark wash behind the button column, fading out to the right.
        Render2D.horizontalGradient(g, 0, 0, Math.min(w, right + 90), h,
                ColorUtil.fade(0x8C070910, t), 0x00070910);

        // Identity line (top-left): logo + title + place name.
        Ui.alpha = t;
        // The header sits 28 px above the column, with text starting 28 px in, to the right of the
        // 22 px logo.
        float headY = layout.top() - 28;
        Ui.logo(g, layout.left() + 11, headY, 22f);
        FontRenderer.SEMIBOLD.drawMiddle(g, I18n.get("menu.game"),
                layout.left() + 28, headY - 5, 11f, Ui.c(Theme.TEXT));
        String place = placeName(mc);
        FontRenderer.MEDIUM.drawMiddle(g,
                FontRenderer.MEDIUM.ellipsize(place, 7.5f, COLUMN_W - 30), layout.left() + 28,
                headY + 7, 7.5f, Ui.c(Theme.TEXT_DIM));

        // Info cards (right column): place/server card + session card.
        float cardW = Math.min(196, w * 0.3f);
        float cardX = w - 16 - cardW;
        // The cards appear only when their left edge clears the column's right edge by more than
        // 40 px.
        boolean cards = cardX > right + 40;
        if (cards) {
            // At t = 0 the card stack starts 10 px lower and slides up to `top - 2`.
            float y = layout.top() - 2 + (1 - t) * 10;
            // `card` returns its own height, so the session card is placed 8 px below the place
            // card.
            y += card(g, cardX, y, cardW,
                    placeTitle(mc), placeRows(mc)) + 8;
            card(g, cardX, y, cardW, I18n.get("aurora.pause.session"),
                    sessionRows(mc));
        }

        // Player preview in the gap between the button column and the card stack; skipped
        // when the gap is too narrow.
        float gapLeft = right + 24;
        float gapRight = cards ? cardX - 16 : w - 24;
        // The preview needs a gap wider than 56 px and waits until the entrance is over 30 % done.
        if (gapRight - gapLeft > 56f && t > 0.3f) {
            // Worked example: h = 240 and a 100 px gap give min(57.6, 50) = 50.
            int size = Math.round(Math.min(h * 0.24f, (gapRight - gapLeft) * 0.5f));
            int cx = Math.round((gapLeft + gapRight) / 2f);
            int base = Math.round(h * 0.86f);
            // Floor shadow under the player, squashed vertically into an ellipse.
            g.pose().pushMatrix();
            // Push/pop limit the translate and the 0.22 vertical scale to the floor discs, turning
            // circles into flat ellipses at the player's feet.
            g.pose().translate(cx, base - 1);
            g.pose().scale(1f, 0.22f);
            Render2D.Batch floor = Render2D.batch();
            // The second colour is the accent with its alpha byte cleared, so this disc goes from
            // tinted to fully transparent.
            floor.disc(0, 0, size * 0.95f, ColorUtil.fade(Theme.accent(), 0.16f * t),
                    Theme.accent() & 0xFFFFFF, 48);
            floor.disc(0, 0, size * 0.62f, ColorUtil.fade(0xFF000000, 0.55f * t), 0, 48);
            floor.submit(g);
            g.pose().popMatrix();
            // The player, following the cursor.
            InventoryScreen.extractEntityInInventoryFollowsMouse(g, cx - size, base - Math.round(size * 2.3f),
                    cx + size, base, size, 0.0625f, mx, my, mc.player);
        }
        // `Ui.alpha` is shared; it is reset to 1 so later drawing is not left faded by the
        // entrance value.
        Ui.alpha = 1f;
    }

    // --- left column ------------------------------------------------------------------------
    private static final int COLUMN_W = 204;

    /**
     * Order of choice: the singleplayer world name, then the saved server entry's name, then the
     * translated multiplayer label.
     */
    private static String placeName(Minecraft mc) {
        IntegratedServer server = mc.getSingleplayerServer();
        if (server != null) return server.getWorldData().getLevelName();
        ServerData data = mc.getCurrentServer();
        return data != null ? data.name : I18n.get("menu.multiplayer");
    }

    private static String placeTitle(Minecraft mc) {
        return I18n.get(mc.getSingleplayerServer() != null ? "aurora.pause.world" : "aurora.pause.server");
    }

    /**
     * `color` is the ARGB colour of the value text only; labels are always drawn muted.
     */
    private record Row(String label, String value, int color) {}

    /**
     * In singleplayer the rows stop at the LAN row because of the early return. Otherwise the
     * server name/address rows appear when server data exists, and the ping/players rows when a
     * connection and player exist.
     */
    private static List<Row> placeRows(Minecraft mc) {
        List<Row> rows = new ArrayList<>();
        IntegratedServer server = mc.getSingleplayerServer();
        if (server != null) {
            rows.add(new Row(I18n.get("aurora.pause.world_name"),
                    server.getWorldData().getLevelName(), Theme.TEXT));
            if (mc.gameMode != null) {
                rows.add(new Row(I18n.get("aurora.pause.mode"),
                        mc.gameMode.getPlayerMode().getShortDisplayName().getString(),
                        Theme.TEXT));
            }
            if (mc.level != null) {
                rows.add(new Row(I18n.get("aurora.pause.difficulty"),
                        mc.level.getDifficulty().getDisplayName().getString(), Theme.TEXT));
            }
            // The LAN value turns green-success only while the integrated server is published.
            rows.add(new Row(I18n.get("aurora.pause.lan"),
                    I18n.get(server.isPublished()
                            ? "aurora.pause.lan_open" : "aurora.pause.lan_closed"),
                    server.isPublished() ? Theme.SUCCESS : Theme.TEXT_DIM));
            return rows;
        }
        ServerData data = mc.getCurrentServer();
        if (data != null) {
            rows.add(new Row(I18n.get("aurora.pause.server_name"),
                    data.name, Theme.TEXT));
            rows.add(new Row(I18n.get("aurora.pause.address"),
                    data.ip, Theme.TEXT_DIM));
        }
        if (mc.getConnection() != null && mc.player != null) {
            PlayerInfo own = mc.getConnection().getPlayerInfo(mc.player.getUUID());
            // With no player-list entry for the local player, the ping row is left out.
            if (own != null) {
                int ping = own.getLatency();
                rows.add(new Row(I18n.get("aurora.pause.ping"),
                        ping + " " + I18n.get("aurora.unit.ms"),
                        pingColor(ping)));
            }
            rows.add(new Row(I18n.get("aurora.pause.players"),
                    String.valueOf(mc.getConnection().getOnlinePlayers().size()),
                    Theme.TEXT));
        }
        return rows;
    }

    private static List<Row> sessionRows(Minecraft mc) {
        List<Row> rows = new ArrayList<>();
        rows.add(new Row(I18n.get("aurora.pause.time"),
                Session.format(Session.millis()), Theme.TEXT));
        if (mc.player != null && mc.level != null) {
            BlockPos pos = mc.player.blockPosition();
            rows.add(new Row(I18n.get("aurora.pause.position"),
                    pos.getX() + ", " + pos.getY() + ", " + pos.getZ(), Theme.TEXT));
            String dimension = mc.level.dimension().identifier().getPath();
            // A dimension path such as `the_nether` is shown through
            // `aurora.pause.dimension.the_nether` when that key exists, and as the raw path
            // otherwise.
            String key = "aurora.pause.dimension." + dimension;
            rows.add(new Row(I18n.get("aurora.pause.dimension"),
                    Language.getInstance().has(key)
                            ? I18n.get(key) : dimension, Theme.TEXT));
        }
        rows.add(new Row("FPS", String.valueOf(mc.getFps()), Theme.TEXT));
        return rows;
    }

    /**
     * The first matching threshold wins: a ping of 120 gives the second colour, 300 or more the
     * last, and negative values the muted text colour.
     */
    public static int pingColor(int ping) {
        if (ping < 0) return Theme.TEXT_MUTED;
        if (ping < 80) return 0xFF34D399;
        if (ping < 150) return 0xFFA3E635;
        if (ping < 300) return 0xFFFBBF24;
        return 0xFFF87171;
    }

    // --- card rendering ---------------------------------------------------------------------
    private static float card(GuiGraphicsExtractor g, float x, float y, float w, String title,
                              List<Row> rows) {
        float rowH = 13;
        // Height is a 28 px header, 13 px per row and 6 px of bottom padding; four rows give 86.
        float h = 28 + rows.size() * rowH + 6;
        Render2D.shadow(g, x, y, w, h, 10, 12f, Ui.c(0x59000000));
        Render2D.roundRect(g, x, y, w, h, 10,
                Render2D.Paint.vertical(y, h, Ui.c(0xD9161922), Ui.c(0xD90F1117)));
        Render2D.roundOutline(g, x, y, w, h, 10, 0.7f, Ui.c(0x1FFFFFFF));

        float cx = x + 13, ty = y + 14;
        Render2D.circle(g, cx, ty, 2.2f, Render2D.Paint.diagonal(x + 11, y + 12, 4, 4,
                Ui.c(Theme.accent()), Ui.c(Theme.accent2())));
        FontRenderer.SEMIBOLD.drawMiddle(g, title, x + 20, ty, 8.5f, Ui.c(Theme.TEXT));
        // The hairline divider at y + 25 separates the title from the rows, which begin at y + 28.
        Render2D.rect(g, x + 10, y + 25, w - 20, 0.6f, Ui.c(0x14FFFFFF));

        // `ry` is a row's vertical centre, because `drawMiddle` and `drawRight` centre on it; the
        // first row centres at y + 34.5.
        float ry = y + 28 + rowH / 2;
        for (Row row : rows) {
            FontRenderer.MEDIUM.drawMiddle(g, row.label, x + 12, ry, 7.5f, Ui.c(Theme.TEXT_MUTED));
            float labelW = FontRenderer.MEDIUM.width(row.label, 7.5f);
            // The value is cut to the width left after 12 px margins, the label and a 6 px gap, so
            // it never overlaps the label.
            String value = FontRenderer.SEMIBOLD.ellipsize(row.value, 7.5f, w - 30 - labelW);
            FontRenderer.SEMIBOLD.drawRight(g, value, x + w - 12, ry, 7.5f, Ui.c(row.color));
            ry += rowH;
        }
        return h;
    }

}
