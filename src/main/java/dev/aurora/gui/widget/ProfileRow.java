package dev.aurora.gui.widget;

import dev.aurora.config.Profiles;
import dev.aurora.gui.Theme;
import dev.aurora.gui.render.FontRenderer;
import dev.aurora.gui.render.Render2D;
import dev.aurora.util.Animation;
import dev.aurora.util.ColorUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

/**
 * A profile-manager row. Built-ins show their name as static text; user profiles show their
 * name as an inline text field (click to rename) and a save timestamp.
 * Every row carries a <b>bound server address</b>: left of the actions a small field
 * (an empty field means no binding). A rounded-square glyph with the first letter at the left
 * identifies the profile. The right cluster holds a primary "Load" pill plus icon-only Copy,
 * and for user profiles Overwrite and Delete (both built-ins and user profiles can be copied).
 */
public final class ProfileRow extends SettingRow {

    public static final float ROW_HEIGHT = 40f;
    private static final float BUTTON = 18f;

    /** Owner callbacks keyed to the shown profile. */
    public interface Actions {
        void load(Profiles.Profile p);
        void overwrite(Profiles.Profile p);
        void copy(Profiles.Profile p);
        void delete(Profiles.Profile p);
    }

    /**
     * Not final: a rename replaces it with the profile returned by Profiles.rename, and every
     * later callback gets that replacement.
     */
    private Profiles.Profile profile;
    private final boolean active;
    private final Actions actions;
    private final TextField name;
    /** The server address this profile binds to. Empty = no binding. */
    private final TextField server;

    /**
     * Slot 0 belongs to Load; each icon button uses its index + 1.
     */
    private final Animation[] hovers = {
            new Animation(0f, 16f), new Animation(0f, 16f),
            new Animation(0f, 16f), new Animation(0f, 16f) // 0 load, 1 copy, 2 overwrite, 3 delete
    };
    /**
     * Layout from the last render; mouseClicked hit-tests against these same values, so a click
     * matches what was drawn. All stay zero until the first render.
     */
    private float loadX, loadW, iconsX, by;

    public ProfileRow(Profiles.Profile profile, boolean active, Actions actions) {
        super(profile.name(), () -> {});
        this.profile = profile;
        this.active = active;
        this.actions = actions;
        name = new TextField(I18n.get("aurora.profiles.name"), 32).plain();
        name.setValue(profile.name());
        server = new TextField(I18n.get("aurora.profiles.server_placeholder"), 120).plain();
        String bound = Profiles.serverOf(profile);
        // A null binding shows as an empty field, which is read back as "no binding".
        server.setValue(bound == null ? "" : bound);
    }

    public Profiles.Profile profile() {
        return profile;
    }

    /** Move focus into the name field. */
    public void focusName() {
        name.setFocused(true);
        name.selectAll();
    }

    @Override
    public float height() {
        return ROW_HEIGHT;
    }

    /** Built-ins only offer Copy; user profiles also get Overwrite and Delete. */
    private int buttonCount() {
        // Also drives the right-cluster width in render and the hit-test loop in mouseClicked, so
        // all three agree.
        return profile.builtin() ? 1 : 3;
    }

    @Override
    public void render(GuiGraphicsExtractor g, int mx, int my, float x, float y, float w) {
        this.x = x;
        this.y = y;
        this.w = w;
        boolean inside = Ui.inside(mx, my, x, y, w, ROW_HEIGHT);
        float hv = hover.target(inside && !blocked).get();

        // Card background; the active profile reads with an accent wash.
        if (active) {
            Render2D.roundRect(g, x + 2, y + 2, w - 4, ROW_HEIGHT - 4, 8f, Ui.accentPaint(x, w, 0.10f));
            Render2D.roundOutline(g, x + 2, y + 2, w - 4, ROW_HEIGHT - 4, 8f, 0.6f,
                    Ui.c(ColorUtil.fade(Theme.accent(), 0.45f)));
        } else if (hv > 0.01f) {
            Render2D.roundRect(g, x + 2, y + 2, w - 4, ROW_HEIGHT - 4, 8f,
                    Ui.c(ColorUtil.withAlpha(0xFFFFFF, Math.round(7 * hv))));
        }

        float cy = y + ROW_HEIGHT / 2f;
        float tx = x + 10f;

        // Glyph: accent gradient for built-ins, a flat tile for user profiles.
        String letter = profile.name().isEmpty() ? "?" : profile.name().substring(0, 1).toUpperCase(Locale.ROOT);
        if (profile.builtin()) {
            Render2D.roundRect(g, tx, cy - 11, 22, 22, 7f,
                    Render2D.Paint.diagonal(tx, cy - 11, 22, 22,
                            Ui.c(Theme.accent()), Ui.c(Theme.accent2())));
            FontRenderer.BOLD.drawCentered(g, letter, tx + 11f, cy + 0.3f, 9f, Ui.c(Theme.onAccent()));
        } else {
            Render2D.roundRect(g, tx, cy - 11, 22, 22, 7f, Ui.c(Theme.ELEVATED));
            Render2D.roundOutline(g, tx, cy - 11, 22, 22, 7f, 0.6f, Ui.c(Theme.BORDER));
            FontRenderer.BOLD.drawCentered(g, letter, tx + 11f, cy + 0.3f, 9f, Ui.c(Theme.TEXT));
        }

        // Right cluster: primary Load + icon buttons (Copy, then Overwrite/Delete for user profiles).
        iconsX = x + w - 10f - buttonCount() * 22f + 4f;
        by = cy - BUTTON / 2f;
        String loadText = I18n.get(active ? "aurora.profiles.reload" : "aurora.profiles.load");
        loadW = FontRenderer.SEMIBOLD.width(loadText, 7.5f) + 18f;
        // Load sits 8 px left of the icons. For example, with x = 0, w = 300 and a user profile,
        // iconsX = 300 - 10 - 3 * 22 + 4 = 228; with loadW 50, loadX = 170.
        loadX = iconsX - 8f - loadW;
        {
            boolean loadHov = Ui.inside(mx, my, loadX, by, loadW, BUTTON);
            float lh = hovers[0].target(loadHov).get();
            Render2D.roundRect(g, loadX, by, loadW, BUTTON, 6f,
                    Ui.accentPaint(loadX, loadW, 0.22f + 0.20f * lh));
            Render2D.roundOutline(g, loadX, by, loadW, BUTTON, 6f, 0.7f,
                    Ui.c(ColorUtil.fade(Theme.accent(), 0.5f + 0.4f * lh)));
            FontRenderer.SEMIBOLD.drawCentered(g, loadText, loadX + loadW / 2f, cy, 7.5f, Ui.c(Theme.TEXT));
        }
        iconButton(g, mx, my, 0, 1, "aurora.profiles.copy"); // Copy — user profiles and built-ins
        if (!profile.builtin()) {
            iconButton(g, mx, my, 1, 2, "aurora.profiles.overwrite");
            iconButton(g, mx, my, 2, 3, "aurora.profiles.delete");
        }

        // Server field (its binding) between name and buttons. Empty means "no binding" and shows
        // the placeholder. It is only drawn when at least 70 wide.
        float serverW = Math.min(118f, Math.max(0f, (loadX - 12f - (tx + 30f)) * 0.42f));
        // The field gets 42% of the gap between the name start and Load, capped at 118. With loadX
        // 170 and tx 10: (170 - 12 - 40) * 0.42 ≈ 49.6, below 70, so it is hidden.
        float sx = loadX - 10f - serverW;
        if (serverW >= 70f) {
            // The field's geometry is only updated when it is drawn.
            server.x = sx;
            server.y = cy - 9f;
            server.w = serverW;
            server.h = 18f;
            server.render(g, mx, my);
            if (Ui.inside(mx, my, sx, cy - 9f, serverW, 18f) && !server.focused()) {
                g.setTooltipForNextFrame(Component.translatable("aurora.profiles.server_tooltip"), mx, my);
            }
        } else {
            sx = loadX; // no room for the server field: the name takes its space
        }

        // Name (field for user profiles, static line for built-ins) with a subtitle below.
        float left = tx + 30f;
        float right = sx - 10f;
        if (profile.builtin()) {
            FontRenderer.SEMIBOLD.drawMiddle(g,
                    FontRenderer.SEMIBOLD.ellipsize(profile.name(), 8.5f, right - left),
                    left, cy - 5f, 8.5f, Ui.c(Theme.TEXT));
        } else {
            name.x = left - 4f;
            name.y = cy - 14f;
            // Never narrower than 40, even when the server field and buttons leave less room.
            name.w = Math.max(40f, right - left + 4f);
            name.h = 16f;
            name.render(g, mx, my);
        }
        // saved() is read as epoch milliseconds and formatted in the default time zone.
        String sub = profile.builtin() ? profile.description() : I18n.get("aurora.profiles.saved",
                new SimpleDateFormat("dd.MM HH:mm").format(new Date(profile.saved())));
        if (active) sub = I18n.get("aurora.profiles.active") + " · " + sub;
        FontRenderer.MEDIUM.drawMiddle(g,
                FontRenderer.MEDIUM.ellipsize(sub, 6.8f, right - left),
                left, cy + 7f, 6.8f,
                Ui.c(active ? ColorUtil.fade(Theme.accent(), 0.95f) : Theme.TEXT_MUTED));
    }

    private void iconButton(GuiGraphicsExtractor g, int mx, int my, int index, int hoverSlot, String tooltip) {
        float bx = iconsX + index * 22f;
        boolean hov = Ui.inside(mx, my, bx, by, BUTTON, BUTTON);
        float h = hovers[hoverSlot].target(hov).get();
        // The red styling is keyed off the tooltip key, so only the delete key gets it.
        boolean danger = tooltip.endsWith("delete");
        int bg = danger
                ? ColorUtil.fade(Theme.DANGER, 0.18f * h)
                : ColorUtil.withAlpha(0xFFFFFF, Math.round(10 + 14 * h));
        Render2D.roundRect(g, bx, by, BUTTON, BUTTON, 6f, Ui.c(bg));
        int color = danger
                ? ColorUtil.lerp(Theme.TEXT_MUTED, Theme.DANGER, h)
                : ColorUtil.lerp(Theme.TEXT_DIM, Theme.TEXT, h);
        float cx = bx + BUTTON / 2f;
        float cy = by + BUTTON / 2f;
        // The glyph follows the position: 0 Copy, 1 Overwrite (save icon), anything else Delete.
        switch (index) {
            case 0:
                Ui.iconCopy(g, cx, cy, 10f, color);
                break;
            case 1:
                Ui.iconSave(g, cx, cy, 10f, color);
                break;
            default:
                Ui.iconClose(g, cx, cy, 9f, color);
                break;
        }
        if (hov) g.setTooltipForNextFrame(Component.translatable(tooltip), mx, my);
    }

    /**
     * Intentionally empty: render draws the whole row.
     */
    @Override
    protected void renderControl(GuiGraphicsExtractor g, int mx, int my) {
    }

    /** Commit and defocus whatever of the two fields is currently active. */
    private void commitFields() {
        if (name.focused()) {
            name.setFocused(false);
            // A blank or unchanged name never reaches Profiles.rename.
            if (!name.value().isBlank() && !name.value().equals(profile.name())) {
                // Must run before the server commit below, so setServer sees the renamed profile.
                profile = Profiles.rename(profile, name.value());
            }
        }
        if (server.focused()) {
            server.setFocused(false);
            // Written on every commit, even when unchanged.
            Profiles.setServer(profile, server.value()); // empty means no binding
        }
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Taken before any commit, so the outside check below reflects this click alone.
        boolean inside = Ui.inside(mx, my, x, y, w, ROW_HEIGHT);
        // A left click on the server field focuses it.
        if (button == 1 && Ui.inside(mx, my, server.x, server.y, server.w, server.h) && server.w >= 70f) {
            // Commits the name before focus moves, so the rename is not lost.
            if (name.focused()) commitFields();
            server.setFocused(true);
            return true;
        }
        // A left click on the name field focuses it as well.
        if (button == 1 && !profile.builtin()
                && Ui.inside(mx, my, name.x, name.y, name.w, name.h)) {
            if (server.focused()) commitFields();
            name.setFocused(true);
            return true;
        }
        // Any other click commits the active field first; a click elsewhere on the card then also
        // acts on it, a click outside the row simply closes the editing.
        if (name.focused() || server.focused()) {
            commitFields();
            // Returning false leaves the click outside the row to other widgets.
            if (!inside) return false;
        }
        if (inside && button == 1) {
            if (Ui.inside(mx, my, loadX, by, loadW, BUTTON)) {
                actions.load(profile);
                return true;
            }
            // The same positions iconButton draws at: index i sits at iconsX + i * 22.
            for (int i = 0; i < buttonCount(); i++) {
                float bx = iconsX + i * 22f;
                if (Ui.inside(mx, my, bx, by, BUTTON, BUTTON)) {
                    switch (i) {
                        case 0: actions.copy(profile); break;
                        case 1: actions.overwrite(profile); break;
                        default: actions.delete(profile); break;
                    }
                    return true;
                }
            }
            // A click anywhere else on the card is consumed even though it hits no button.
            return true;
        }
        return inside;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Whichever field is active eats the keys; Enter (40, keypad 88) and Esc commit it.
        TextField field = name.focused() ? name : server.focused() ? server : null;
        if (field == null) return false;
        if (event.isEscape() || event.key() == 40 || event.key() == 88) {
            commitFields();
            return true;
        }
        return field.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (name.focused()) return name.charTyped(event);
        // Short-circuits to false when neither field has focus.
        return server.focused() && server.charTyped(event);
    }

    @Override
    public boolean capturesKeys() {
        return name.focused() || server.focused();
    }

    @Override
    public boolean typing() {
        return capturesKeys();
    }

    /** Commit and defocus both fields. */
    public void blur() {
        commitFields();
    }
}
