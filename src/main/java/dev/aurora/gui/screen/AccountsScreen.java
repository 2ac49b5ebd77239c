/*
 * Draws the account manager screen and routes its input. Each frame rebuilds the list of clickable
 * rectangles (hits) while drawing the panel for the current mode, and the next click is tested
 * against that list. Switching accounts and Microsoft device-code sign-in run off the main thread.
 * Their results are posted back with minecraft.execute, so every field here is only written on the
 * client thread. A per-attempt AtomicBoolean lets a cancelled or closed sign-in stop polling, and
 * it causes a late result to be dropped.
 */
package dev.aurora.gui.screen;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.Blaze3D;

import dev.aurora.account.Account;
import dev.aurora.account.AccountManager;
import dev.aurora.account.MicrosoftAuth;
import dev.aurora.gui.Notifications;
import dev.aurora.gui.Theme;
import dev.aurora.gui.render.FontRenderer;
import dev.aurora.gui.render.Render2D;
import dev.aurora.gui.widget.TextField;
import dev.aurora.gui.widget.Ui;
import dev.aurora.util.Animation;
import dev.aurora.util.ColorUtil;
import dev.aurora.util.Easing;
import dev.aurora.util.Motion;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;
import net.minecraft.world.item.component.ResolvableProfile;

import org.jspecify.annotations.Nullable;

/**
 * Account manager screen: lists saved accounts with their faces and type badges,
 * marks the active account, and lets the user add offline or Microsoft accounts.
 *
 * <p>Microsoft sign-in runs in-client over the <em>device code</em> flow:
 * a code is shown, the page can be opened, and the client polls in the background.
 */
public final class AccountsScreen extends Screen {

    /**
     * Compared with event.button() in mouseClicked: a LEFT click activates a hit, and a RIGHT
     * click on an account row removes it.
     */
    private static final int LEFT = 1;
    private static final int RIGHT = 3;

    /**
     * Selects which panel extractRenderState draws, which subtitle is shown, and which text field
     * (if any) receives keys and characters.
     */
    private enum Mode {
        LIST,
        OFFLINE,
        CLIENT_ID,
        MICROSOFT
    }

    /**
     * A clickable rectangle recorded while drawing, in draw order; account is set only for row and
     * remove hits, and null for buttons and the close cross.
     */
    private record Hit(String id, float x, float y, float w, float h, @Nullable Account account) {
    }

    /**
     * Height of one account row; rows are placed ROW + 4 apart, so each takes 34 px of list
     * height.
     */
    private static final float ROW = 30F;
    private static final String AZURE_GUIDE =
            "https://learn.microsoft.com/entra/identity-platform/quickstart-register-app";

    private final Screen parent;
    /**
     * Start time of the 260 ms fade-and-slide-in animation computed in extractRenderState.
     */
    private final long openedAt = System.currentTimeMillis();

    private Mode mode = Mode.LIST;
    private final TextField nameField = new TextField("Steve", 16).plain();
    private final TextField clientField = new TextField("00000000-0000-0000-0000-000000000000", 64).plain();
    /**
     * Hover animations keyed by hit id; each is created on first use and kept for the screen's
     * lifetime.
     */
    private final Map<String, Animation> hovers = new HashMap<>();
    private final List<Hit> hits = new ArrayList<>();
    /**
     * Keyed by object identity, not equals, so two accounts that compare equal still get separate
     * face entries.
     */
    private final Map<Account, ResolvableProfile> faces = new IdentityHashMap<>();
    /**
     * An empty string means no status line is drawn.
     */
    private String status = "";
    private int statusColor = Theme.TEXT_DIM;
    /** The account currently switching - drives the per-row spinner. */
    private @Nullable Account switching;
    /**
     * Null while the device code is being requested or after the flow ends; microsoft() shows a
     * spinner until it is set.
     */
    private MicrosoftAuth.@Nullable DeviceCode code;
    /**
     * Replaced by startMicrosoft for each attempt; setting it to true stops polling and makes that
     * attempt's completion do nothing.
     */
    private AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Pixel offset into the account list; mouseScrolled may push it out of range, and list()
     * clamps it before use.
     */
    private float scroll;

    public AccountsScreen(Screen parent) {
        super(Component.translatable("aurora.accounts.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Re-applies text input for the current mode whenever the screen is (re)initialised, for
        // example after a resize.
        updateTextInput();
    }

    /**
     * Starts text input for the field of a form mode; in LIST and MICROSOFT both fields are
     * stopped, since neither takes typing there.
     */
    private void updateTextInput() {
        if (mode == Mode.OFFLINE) {
            minecraft.textInputManager().startTextInput(nameField);
        } else if (mode == Mode.CLIENT_ID) {
            minecraft.textInputManager().startTextInput(clientField);
        } else {
            minecraft.textInputManager().stopTextInput(nameField);
            minecraft.textInputManager().stopTextInput(clientField);
        }
    }

    private void setMode(Mode next) {
        mode = next;
        // At most one field is focused: nameField only in OFFLINE, clientField only in CLIENT_ID.
        nameField.setFocused(next == Mode.OFFLINE);
        clientField.setFocused(next == Mode.CLIENT_ID);
        updateTextInput();
    }

    private void status(String key, int color, Object... args) {
        // The key is translated at once with its arguments, so the stored text does not follow
        // later language changes.
        status = I18n.get(key, args);
        statusColor = color;
    }

    private Animation hover(String id, boolean on) {
        // target(on) is applied every frame, so the animation moves toward 1 while hovered and
        // back toward 0 otherwise.
        return hovers.computeIfAbsent(id, key -> new Animation(0F, 14F)).target(on);
    }

    /** Cached face profile for an account; the current account uses the live game profile. */
    private ResolvableProfile face(Account account) {
        // The choice is cached until faces is cleared or the entry removed; select() clears it
        // after a switch so the newly current account picks up the live game profile.
        return faces.computeIfAbsent(account, acct -> {
            if (acct == AccountManager.current()) {
                return ResolvableProfile.createResolved(minecraft.getGameProfile());
            }
            // Premium accounts get an unresolved profile from their UUID only; other accounts get
            // a resolved profile built from their own UUID and name.
            return acct.premium()
                    ? ResolvableProfile.createUnresolved(acct.uuid())
                    : ResolvableProfile.createResolved(new GameProfile(acct.uuid(), acct.name()));
        });
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractPanorama(g, partialTick);
        Render2D.rect(g, 0, 0, width, height, 0x8C05070D);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        // Hits from the previous frame are dropped here; the ones added below are what the next
        // mouse click is tested against.
        hits.clear();

        float appear = Easing.OUT_CUBIC.clamped(Motion.progress(openedAt, 260));
        // Ui.alpha keeps the appear value for all drawing below and is set back to 1 at the end of
        // this method.
        Ui.alpha = appear;

        // The panel is capped at 360 x 300 but shrinks with a 16 px margin on each side; for a
        // width of 300 it is 268 wide.
        float w = Math.min(360, width - 32);
        float h = Math.min(300, height - 24);
        float x = (width - w) / 2F;
        // At appear = 0 the panel sits 10 px below centre and slides up to centre as appear
        // reaches 1.
        float y = (height - h) / 2F + (1F - appear) * 10F;

        Render2D.shadow(g, x, y, w, h, 14, 20, Ui.c(0x8C000000));
        Render2D.roundRect(g, x, y, w, h, 14,
                Render2D.Paint.vertical(y, h, Ui.c(0xF5171A23), Ui.c(0xF50E1016)));
        Render2D.roundOutline(g, x, y, w, h, 14, 0.8F,
                Render2D.Paint.horizontal(x, w, Ui.c(ColorUtil.fade(Theme.accent(), 0.5F)), Ui.c(0x1FFFFFFF)));

        FontRenderer.SEMIBOLD.drawMiddle(g, I18n.get("aurora.accounts.title"), x + 18, y + 20, 13, Ui.c(Theme.TEXT));
        FontRenderer.MEDIUM.drawMiddle(g, FontRenderer.MEDIUM.ellipsize(
                I18n.get(subtitleKey()), 7.5F, w - 60), x + 18, y + 35, 7.5F, Ui.c(Theme.TEXT_DIM));
        closeButton(g, mouseX, mouseY, x + w - 24, y + 14);

        // The space between top and bottom holds the mode's content; the 54 px below bottom hold
        // the status text and, in LIST mode, the two add buttons.
        float top = y + 50;
        float bottom = y + h - 54;
        switch (mode) {
            case LIST -> list(g, mouseX, mouseY, x + 12, top, w - 24, bottom - top);
            case OFFLINE -> offline(g, mouseX, mouseY, x + 18, top + 4, w - 36);
            case CLIENT_ID -> clientId(g, mouseX, mouseY, x + 18, top + 2, w - 36);
            case MICROSOFT -> microsoft(g, mouseX, mouseY, x + 18, top + 4, w - 36);
        }

        if (!status.isEmpty()) {
            // Long status messages are wrapped to the panel width, and only the first two lines
            // are shown.
            List<String> lines = FontRenderer.MEDIUM.wrap(status, 7.5F, w - 36);
            float sy = bottom + 6;
            for (String line : lines.subList(0, Math.min(2, lines.size()))) {
                FontRenderer.MEDIUM.drawMiddle(g, line, x + 18, sy, 7.5F, Ui.c(statusColor));
                sy += 10;
            }
        }

        if (mode == Mode.LIST) {
            // Two equal buttons with an 8 px gap inside 18 px side margins; for w = 360, bw = 158
            // and the second starts at x + 184.
            float bw = (w - 36 - 8) / 2F;
            button(g, mouseX, mouseY, "add_microsoft", I18n.get("aurora.accounts.add_microsoft"),
                    x + 18, y + h - 32, bw, 22, true);
            button(g, mouseX, mouseY, "add_offline", I18n.get("aurora.accounts.add_offline"),
                    x + 26 + bw, y + h - 32, bw, 22, false);
        }
        Ui.alpha = 1F;
    }

    private String subtitleKey() {
        return switch (mode) {
            case LIST -> "aurora.accounts.subtitle";
            case OFFLINE -> "aurora.accounts.offline_subtitle";
            case CLIENT_ID -> "aurora.accounts.client_subtitle";
            case MICROSOFT -> "aurora.accounts.microsoft_subtitle";
        };
    }

    // -- List ----------------------------------------------------------------

    private void list(GuiGraphicsExtractor g, int mx, int my, float x, float y, float w, float h) {
        List<Account> accounts = AccountManager.all();
        // For 10 accounts content is 340 px; with h = 196 the scroll is clamped to the range 0 to
        // 144.
        float content = accounts.size() * (ROW + 4);
        scroll = Math.max(0, Math.min(scroll, Math.max(0, content - h)));
        // The scissor clips rows scrolled past the list area; it is 2 px wider on each side so row
        // outlines are not cut.
        g.enableScissor(Math.round(x - 2), Math.round(y), Math.round(x + w + 2), Math.round(y + h));
        float ry = y - scroll;
        // Marks where this list's hits begin, so the clipping below leaves the close button's hit
        // alone.
        int first = hits.size();
        for (Account account : accounts) {
            row(g, mx, my, account, x, ry, w);
            ry += ROW + 4;
        }
        g.disableScissor();
        // Rows are clickable only where the list shows them, not over the buttons below it.
        hits.subList(first, hits.size()).replaceAll(hit -> new Hit(hit.id(), hit.x(), Math.max(hit.y(), y), hit.w(),
                Math.min(hit.y() + hit.h(), y + h) - Math.max(hit.y(), y), hit.account()));
    }

    /**
     * Draws one account card and adds its hits; the remove hit is added before the row hit so a
     * click on the cross matches it first in mouseClicked.
     */
    private void row(GuiGraphicsExtractor g, int mx, int my, Account account, float x, float y, float w) {
        boolean current = account == AccountManager.current();
        // Identity-based id, so each account object keeps its own hover animation.
        String id = "row" + System.identityHashCode(account);
        boolean hov = Ui.inside(mx, my, x, y, w, ROW);
        float hv = hover(id, hov).get();

        // Card: current accounts glow with the accent, others stay quiet.
        Render2D.roundRect(g, x, y, w, ROW, 9, Ui.c(ColorUtil.lerp(0x66161922, 0x991D212B, hv)));
        if (current) {
            Render2D.roundRect(g, x, y, w, ROW, 9, Ui.accentPaint(x, w, 0.16F));
            Render2D.roundOutline(g, x, y, w, ROW, 9, 0.9F,
                    Render2D.Paint.horizontal(x, w, Ui.c(Theme.accent()), Ui.c(Theme.accent2())));
        } else {
            Render2D.roundOutline(g, x, y, w, ROW, 9, 0.7F,
                    Ui.c(ColorUtil.lerp(0x14FFFFFF, 0x2EFFFFFF, hv)));
        }

        // Face.
        float fx = x + 7;
        float fy = y + 6;
        Render2D.roundRect(g, fx - 1, fy - 1, 20, 20, 5, Ui.c(0xFF0B0D12));
        // The face is skipped during the early part of the fade-in, while Ui.alpha is 0.5 or
        // below.
        if (Ui.alpha > 0.5F) {
            PlayerFaceExtractor.extractRenderState(g, face(account), Math.round(fx), Math.round(fy), 18);
        }

        FontRenderer.SEMIBOLD.drawMiddle(g, account.name(), x + 34, y + 11, 9, Ui.c(Theme.TEXT));

        // Type badge with a tinted dot.
        int badgeColor = switch (account.type()) {
            case MICROSOFT -> Theme.SUCCESS;
            case OFFLINE -> Theme.TEXT_DIM;
            case LAUNCHER -> account.premium() ? Theme.SUCCESS : Theme.TEXT_DIM;
        };
        String badge = I18n.get(switch (account.type()) {
            case MICROSOFT -> "aurora.accounts.type.microsoft";
            case OFFLINE -> "aurora.accounts.type.offline";
            case LAUNCHER -> account.premium() ? "aurora.accounts.type.launcher_premium"
                    : "aurora.accounts.type.launcher";
        });
        Render2D.circle(g, x + 36.5F, y + 21.5F, 1.8F, Ui.c(badgeColor));
        FontRenderer.MEDIUM.drawMiddle(g, badge, x + 41, y + 21.5F, 7, Ui.c(Theme.TEXT_DIM));

        float right = x + w - 10;
        // The right slot shows one thing: a spinner while this account is switching, else the
        // active pill for the current account, else a remove cross for non-LAUNCHER accounts.
        if (switching == account) {
            // Seconds from nanoTime times 360 gives the start angle, so the arc turns once per
            // second.
            float t = (float) (System.nanoTime() / 1_000_000_000D);
            Render2D.arc(g, right - 8, y + 15, 6, 1.6F, t * 360F % 360F, 110, Ui.c(Theme.accent()));
        } else if (current) {
            String active = I18n.get("aurora.accounts.active");
            // The pill is sized to the label plus 7 px padding on each side and right-aligned to
            // the card's inner edge.
            float bw = FontRenderer.SEMIBOLD.width(active, 7) + 14;
            Render2D.roundRect(g, right - bw, y + 15 - 7, bw, 14, 7, Ui.accentPaint(right - bw, bw, 0.9F));
            FontRenderer.SEMIBOLD.drawCentered(g, active, right - bw / 2, y + 15, 7, Ui.c(Theme.onAccent()));
        } else if (account.type() != Account.Type.LAUNCHER) {
            // Remove affordance - a dim x that turns red beneath the cursor.
            float cx = right - 7;
            float cy = y + 15;
            boolean overDelete = Ui.inside(mx, my, cx - 8, cy - 8, 16, 16);
            if (overDelete) {
                Render2D.circle(g, cx, cy, 8, Ui.c(ColorUtil.fade(Theme.DANGER, 0.18F)));
                g.setTooltipForNextFrame(Component.translatable("aurora.accounts.remove"), mx, my);
            }
            Render2D.cross(g, cx, cy, 6.5F, 1.3F,
                    Ui.c(overDelete ? Theme.DANGER : ColorUtil.fade(Theme.TEXT_MUTED, hv)));
            hits.add(new Hit("remove", cx - 8, cy - 8, 16, 16, account));
        }

        hits.add(new Hit("account", x, y, w, ROW, account));
    }

    // -- Offline -------------------------------------------------------------

    private void offline(GuiGraphicsExtractor g, int mx, int my, float x, float y, float w) {
        // The label, the field, the wrapped note and the buttons are stacked; the buttons are
        // placed after the last note line, so a longer translation pushes them down.
        FontRenderer.MEDIUM.drawMiddle(g, I18n.get("aurora.accounts.name"), x, y + 6, 7.5F, Ui.c(Theme.TEXT_MUTED));
        // The field's bounds are reassigned every frame, so its own click handling uses the latest
        // layout.
        nameField.x = x;
        nameField.y = y + 14;
        nameField.w = w;
        nameField.h = 22;
        nameField.render(g, mx, my);

        List<String> lines = FontRenderer.MEDIUM.wrap(I18n.get("aurora.accounts.offline_note"), 7.5F, w);
        float ly = y + 50;
        for (String line : lines) {
            FontRenderer.MEDIUM.drawMiddle(g, line, x, ly, 7.5F, Ui.c(Theme.TEXT_DIM));
            ly += 10;
        }

        float bw = (w - 8) / 2F;
        button(g, mx, my, "offline_add", I18n.get("aurora.accounts.add"), x, ly + 8, bw, 22, true);
        button(g, mx, my, "back", I18n.get("gui.back"), x + bw + 8, ly + 8, bw, 22, false);
    }

    // -- In-client Microsoft client id ----------------------------------------

    private void clientId(GuiGraphicsExtractor g, int mx, int my, float x, float y, float w) {
        // The note is drawn first and the field and buttons follow it, so their positions depend
        // on how many lines the note wraps to.
        List<String> lines = FontRenderer.MEDIUM.wrap(I18n.get("aurora.accounts.client_note"), 7.5F, w);
        float ly = y + 6;
        for (String line : lines) {
            FontRenderer.MEDIUM.drawMiddle(g, line, x, ly, 7.5F, Ui.c(Theme.TEXT_DIM));
            ly += 10;
        }

        clientField.x = x;
        clientField.y = ly + 4;
        clientField.w = w;
        clientField.h = 22;
        clientField.render(g, mx, my);

        float by = ly + 34;
        // Three equal buttons with two 8 px gaps share the width.
        float bw = (w - 16) / 3F;
        button(g, mx, my, "client_save", I18n.get("aurora.accounts.save"), x, by, bw, 22, true);
        button(g, mx, my, "client_guide", I18n.get("aurora.accounts.guide"), x + bw + 8, by, bw, 22, false);
        button(g, mx, my, "back", I18n.get("gui.back"), x + (bw + 8) * 2, by, bw, 22, false);
    }

    // -- Microsoft device code ------------------------------------------------

    private void microsoft(GuiGraphicsExtractor g, int mx, int my, float x, float y, float w) {
        float cx = x + w / 2;
        // Until the background request posts a device code, only a spinner and the requesting text
        // are shown.
        if (code == null) {
            LoadingScreens.spinner(g, cx, y + 40, 22);
            FontRenderer.MEDIUM.drawCentered(g, I18n.get("aurora.accounts.requesting"), cx, y + 76, 8, Ui.c(Theme.TEXT_DIM));
            return;
        }

        FontRenderer.MEDIUM.drawCentered(g, I18n.get("aurora.accounts.enter_code"), cx, y + 8, 8, Ui.c(Theme.TEXT_DIM));

        // The device code, large and gradient-filled inside a pill.
        String userCode = code.userCode();
        // The pill is the code's width plus 14 px on each side; the gradient text starts 14 px
        // inside its left edge.
        float cw = FontRenderer.BOLD.width(userCode, 20) + 28;
        Render2D.roundRect(g, cx - cw / 2, y + 18, cw, 34, 10, Ui.c(0xFF0B0D12));
        Render2D.roundOutline(g, cx - cw / 2, y + 18, cw, 34, 10, 1.0F,
                Render2D.Paint.horizontal(cx - cw / 2, cw, Ui.c(Theme.accent()), Ui.c(Theme.accent2())));
        Ui.gradientText(g, FontRenderer.BOLD, userCode, cx - (cw - 28) / 2, y + 35, 20, Theme.accent(), Theme.accent2());

        FontRenderer.SEMIBOLD.drawCentered(g, code.verificationUri().replaceFirst("^https?://(www\\.)?", ""),
                cx, y + 64, 8.5F, Ui.c(Theme.TEXT));

        float bw = (w - 16) / 3F;
        button(g, mx, my, "ms_open", I18n.get("aurora.accounts.open_page"), x, y + 78, bw, 22, true);
        button(g, mx, my, "ms_copy", I18n.get("aurora.accounts.copy_code"), x + bw + 8, y + 78, bw, 22, false);
        button(g, mx, my, "ms_cancel", I18n.get("gui.cancel"), x + (bw + 8) * 2, y + 78, bw, 22, false);

        // "Waiting" indicator with a turning arc.
        float t = (float) (System.nanoTime() / 1_000_000_000D);
        Render2D.arc(g, cx - 56, y + 118, 4.5F, 1.4F, t * 360F % 360F, 110, Ui.c(Theme.accent()));
        FontRenderer.MEDIUM.drawMiddle(g, I18n.get("aurora.accounts.waiting"), cx - 46, y + 118, 7.5F,
                Ui.c(Theme.TEXT_DIM));
    }

    /**
     * Draws a button and records its hit; primary buttons use the accent paint, whose strength
     * rises from 0.75 to 1 with hover.
     */
    private void button(GuiGraphicsExtractor g, int mx, int my, String id, String label,
                        float x, float y, float w, float h, boolean primary) {
        boolean hov = Ui.inside(mx, my, x, y, w, h);
        float hv = hover(id, hov).get();
        if (primary) {
            Render2D.roundRect(g, x, y, w, h, 8, Ui.accentPaint(x, w, 0.75F + 0.25F * hv));
        } else {
            Render2D.roundRect(g, x, y, w, h, 8, Ui.c(ColorUtil.lerp(0xCC161922, 0xE61F2430, hv)));
            Render2D.roundOutline(g, x, y, w, h, 8, 0.7F, Ui.c(ColorUtil.lerp(0x24FFFFFF, 0x47FFFFFF, hv)));
        }
        // The label is cut with an ellipsis to leave 6 px padding on each side.
        String text = FontRenderer.SEMIBOLD.ellipsize(label, 8, w - 12);
        FontRenderer.SEMIBOLD.drawCentered(g, text, x + w / 2, y + h / 2, 8,
                Ui.c(primary ? Theme.onAccent() : Theme.TEXT));
        hits.add(new Hit(id, x, y, w, h, null));
    }

    private void closeButton(GuiGraphicsExtractor g, int mx, int my, float cx, float cy) {
        boolean hov = Ui.inside(mx, my, cx - 9, cy - 9, 18, 18);
        float hv = hover("close", hov).get();
        if (hv > 0.01F) {
            Render2D.circle(g, cx, cy, 9, Ui.c(ColorUtil.fade(0xFFFFFFFF, 0.08F * hv)));
        }
        Render2D.cross(g, cx, cy, 7, 1.3F, Ui.c(ColorUtil.lerp(Theme.TEXT_MUTED, Theme.TEXT, hv)));
        hits.add(new Hit("close", cx - 9, cy - 9, 18, 18, null));
    }

    // -- Input ----------------------------------------------------------------

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mx = event.x();
        double my = event.y();

        // In form modes the text field gets the click first; if it consumes it, no hit is checked.
        if (mode == Mode.OFFLINE && nameField.mouseClicked(mx, my)) {
            return true;
        }
        if (mode == Mode.CLIENT_ID && clientField.mouseClicked(mx, my)) {
            return true;
        }

        // Hits are tested in draw order and the first one under the cursor wins; a button other
        // than LEFT or RIGHT passes to the next hit and then to the base screen.
        for (Hit hit : hits) {
            if (!Ui.inside(mx, my, hit.x(), hit.y(), hit.w(), hit.h())) {
                continue;
            }
            // A right click removes only through a row hit; on the cross it falls through to that
            // account's row hit, which lies under it.
            if (event.button() == RIGHT && hit.account() != null && "account".equals(hit.id())) {
                remove(hit.account());
                return true;
            }
            if (event.button() != LEFT) {
                continue;
            }
            activate(hit);
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    private void activate(Hit hit) {
        switch (hit.id()) {
            case "close" -> onClose();
            case "back" -> {
                status = "";
                setMode(Mode.LIST);
            }
            case "account" -> select(hit.account());
            case "remove" -> remove(hit.account());
            case "add_offline" -> {
                status = "";
                nameField.setValue("");
                setMode(Mode.OFFLINE);
            }
            case "offline_add" -> addOffline();
            case "add_microsoft" -> {
                status = "";
                // Without a stored client id the user must enter one first; otherwise sign-in
                // starts at once.
                if (AccountManager.clientId().isEmpty()) {
                    clientField.setValue("");
                    setMode(Mode.CLIENT_ID);
                } else {
                    startMicrosoft();
                }
            }
            case "client_save" -> {
                String id = clientField.value().trim();
                // Accepts 20 to 40 characters of hex digits and hyphens, so a 36-character
                // hyphenated GUID passes, while "abc" or an id with spaces inside shows the format
                // warning.
                if (!id.matches("[0-9a-fA-F-]{20,40}")) {
                    status("aurora.accounts.error.client_format", Theme.WARNING);
                    return;
                }
                AccountManager.setClientId(id);
                startMicrosoft();
            }
            case "client_guide" -> Blaze3D.openUri(URI.create(AZURE_GUIDE));
            case "ms_open" -> {
                if (code != null) {
                    // The user code is appended as the otc query parameter when the page is
                    // opened.
                    Blaze3D.openUri(URI.create(code.verificationUri() + "?otc=" + code.userCode()));
                }
            }
            case "ms_copy" -> {
                if (code != null) {
                    minecraft.keyboardHandler.setClipboard(code.userCode());
                    status("aurora.accounts.code_copied", Theme.SUCCESS);
                }
            }
            case "ms_cancel" -> {
                // Setting the flag stops the background poll and makes its completion return
                // early, so it cannot change mode or status later.
                cancelled.set(true);
                code = null;
                status = "";
                setMode(Mode.LIST);
            }
        }
    }

    private void select(@Nullable Account account) {
        // Nothing happens for a missing or already-current account, or while AccountManager
        // reports it is busy.
        if (account == null || account == AccountManager.current() || AccountManager.busy()) {
            return;
        }
        // Switching is refused while a world is loaded.
        if (minecraft.level != null) {
            status("aurora.accounts.error.in_world", Theme.WARNING);
            return;
        }
        switching = account;
        status("aurora.accounts.switching", Theme.TEXT_DIM, account.name());
        // The completion may run on another thread, so its work is posted to the client thread
        // before touching the screen's fields.
        AccountManager.switchTo(account).whenComplete((result, error) -> minecraft.execute(() -> {
            switching = null;
            faces.clear();
            if (error == null) {
                status("aurora.accounts.switched", Theme.SUCCESS, account.name());
                Notifications.push(I18n.get("aurora.accounts.title"), account.name(), Notifications.Kind.INFO);
            } else {
                showError(error);
            }
        }));
    }

    private void remove(@Nullable Account account) {
        // LAUNCHER accounts and the current account cannot be removed; both mouse paths and the
        // cross end here.
        if (account == null || account.type() == Account.Type.LAUNCHER
                || account == AccountManager.current()) {
            return;
        }
        AccountManager.remove(account);
        faces.remove(account);
        status("aurora.accounts.removed", Theme.TEXT_DIM, account.name());
    }

    private void addOffline() {
        String name = nameField.value().trim();
        if (!AccountManager.validName(name)) {
            status("aurora.accounts.error.name", Theme.WARNING);
            return;
        }
        // Adding an offline account returns to the list and immediately tries to switch to it.
        Account account = AccountManager.addOffline(name);
        setMode(Mode.LIST);
        select(account);
    }

    private void startMicrosoft() {
        setMode(Mode.MICROSOFT);
        code = null;
        // Each attempt has its own flag, so a cancelled one cannot touch the next.
        AtomicBoolean cancelled = this.cancelled = new AtomicBoolean();
        String clientId = AccountManager.clientId();

        CompletableFuture.supplyAsync(() -> {
            try {
                MicrosoftAuth.DeviceCode device = MicrosoftAuth.deviceCode(clientId);
                // The code is published on the client thread and is dropped if the user cancelled
                // before it arrived.
                minecraft.execute(() -> {
                    if (!cancelled.get()) {
                        code = device;
                    }
                });
                // awaitSignIn is given cancelled::get, so setting the flag lets it stop polling.
                MicrosoftAuth.Tokens tokens = MicrosoftAuth.awaitSignIn(clientId, device, cancelled::get);
                MicrosoftAuth.Session session = MicrosoftAuth.minecraft(tokens.accessToken());
                // Tokens and session travel together as a two-element array and are cast back in
                // the completion.
                return new Object[]{tokens, session};
            } catch (MicrosoftAuth.AuthException e) {
                // Wrapped so supplyAsync can throw it; showError unwraps it again.
                throw new CompletionException(e);
            }
        }, Util.nonCriticalIoPool()).whenComplete((result, error) -> minecraft.execute(() -> {
            // A cancelled attempt, whether cancelled by the button, Escape or closing the screen,
            // leaves the screen as it is.
            if (cancelled.get()) {
                return;
            }
            code = null;
            setMode(Mode.LIST);
            if (error != null) {
                showError(error);
                return;
            }
            Account account = AccountManager.addMicrosoft(
                    (MicrosoftAuth.Tokens) result[0], (MicrosoftAuth.Session) result[1]);
            select(account);
        }));
    }

    private void showError(Throwable error) {
        // Async failures arrive wrapped in CompletionException; the cause is used when there is
        // one.
        Throwable cause = error instanceof CompletionException && error.getCause() != null
                ? error.getCause() : error;
        if (cause instanceof MicrosoftAuth.AuthException auth) {
            // AuthException carries its own translation key; any other error shows the
            // unknown-error text with its message, which String.valueOf turns into "null" when
            // absent.
            status(auth.key(), Theme.DANGER);
        } else {
            status("aurora.accounts.error.unknown", Theme.DANGER, String.valueOf(cause.getMessage()));
        }
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        // Each scroll unit moves the list 20 px; a positive scrollY scrolls up, and the range is
        // enforced on the next list() draw.
        scroll -= (float) scrollY * 20F;
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        TextField field = switch (mode) {
            case OFFLINE -> nameField;
            case CLIENT_ID -> clientField;
            default -> null;
        };
        if (field != null) {
            // Confirm keys submit the open form.
            if (event.key() == 40 || event.key() == 88) {
                // A zero-sized Hit reuses the same action as the form's primary button.
                activate(new Hit(mode == Mode.OFFLINE ? "offline_add" : "client_save", 0, 0, 0, 0, null));
                return true;
            }
            // Escape in a form returns to the list without submitting and clears the status.
            if (event.isEscape()) {
                status = "";
                setMode(Mode.LIST);
                return true;
            }
            if (field.keyPressed(event)) {
                return true;
            }
        }
        // Escape in Microsoft mode cancels the pending sign-in; in list mode it reaches the base
        // screen.
        if (event.isEscape() && mode != Mode.LIST) {
            activate(new Hit(mode == Mode.MICROSOFT ? "ms_cancel" : "back", 0, 0, 0, 0, null));
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (mode == Mode.OFFLINE) {
            return nameField.charTyped(event);
        }
        if (mode == Mode.CLIENT_ID) {
            return clientField.charTyped(event);
        }
        // Characters are ignored outside the two form modes.
        return false;
    }

    @Override
    public void onClose() {
        // Marks any running sign-in as cancelled so its poll stops and its result is dropped after
        // the screen is gone.
        cancelled.set(true);
        minecraft.textInputManager().stopTextInput(nameField);
        minecraft.textInputManager().stopTextInput(clientField);
        minecraft.gui.setScreen(parent);
    }
}
