package dev.aurora.gui.widget;

import com.mojang.blaze3d.platform.InputConstants;

import dev.aurora.Aurora;
import dev.aurora.gui.Theme;
import dev.aurora.gui.render.FontRenderer;
import dev.aurora.gui.render.Render2D;
import dev.aurora.util.Animation;
import dev.aurora.util.ColorUtil;
import dev.aurora.util.KeyNames;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * A {@link SettingRow} that shows a bind's icon and name and lets its key be
 * rebound: click the row, then press a key (or click the key pill with a mouse
 * button, for {@link Bind}s that allow it). Escape and a few other keys clear it.
 */
public class BindRow extends SettingRow {

    /**
     * Something with a key that can be shown, rebound, and cleared - either a
     * module Aurora owns, or a {@link KeyMapping}.
     */
    public interface Bind {

        String name();

        /** The icon drawn beside the name, or {@code null} for a plain badge. */
        @Nullable ItemStack icon();

        InputConstants.Key key();

        void set(InputConstants.Key key);

        void reset();

        /** Whether a binding may be a mouse button. */
        boolean allowsMouse();

    }

    /** A binding backed by one of the client's own {@link dev.aurora.module.Module}s. */
    public static Bind of(dev.aurora.module.Module module) {
        // The module stores a bare int code, so only keyboard keys survive a round trip. That is
        // why allowsMouse returns false.
        return new Bind() {
            @Override
            public String name() {
                return module.name();
            }

            @Override
            public ItemStack icon() {
                return module.icon();
            }

            @Override
            public InputConstants.Key key() {
                int code = module.keybind().get();
                // The stored UNKNOWN value maps back to the shared UNKNOWN key rather than to a
                // keyboard key with that code.
                return code == InputConstants.UNKNOWN.getValue() ? InputConstants.UNKNOWN
                        : InputConstants.Type.KEYBOARD.getOrCreate(code);
            }

            @Override
            public void set(InputConstants.Key key) {
                // Only keyboard codes are stored.
                module.keybind().set(key.equals(InputConstants.UNKNOWN) || key.getType() != InputConstants.Type.KEYBOARD
                        ? InputConstants.UNKNOWN.getValue() : key.getValue());
                // Mouse keys arrive here as well and are stored as UNKNOWN, so setting one clears
                // the bind.
                Aurora.config().markDirty();
            }

            @Override
            public void reset() {
                module.keybind().reset();
                Aurora.config().markDirty();
            }

            @Override
            public boolean allowsMouse() {
                return false;
            }
        };
    }

    /** A binding for a {@link KeyMapping} - no icon, saved with the game options. */
    public static Bind of(KeyMapping mapping) {
        return new Bind() {
            @Override
            public String name() {
                return I18n.get(mapping.getName());
            }

            @Override
            public @Nullable ItemStack icon() {
                return null;
            }

            @Override
            public InputConstants.Key key() {
                return KeyMappingHelper.getBoundKeyOf(mapping);
            }

            @Override
            public void set(InputConstants.Key key) {
                mapping.setKey(key);
                // Rebuilds the game's key lookup so the new key takes effect before the options
                // are saved.
                KeyMapping.resetMapping();
                Minecraft.getInstance().options.save();
            }

            @Override
            public void reset() {
                set(mapping.getDefaultKey());
            }

            @Override
            public boolean allowsMouse() {
                return true;
            }
        };
    }

    private final Bind bind;

    /** All the binds being shown, used to detect one key doing two jobs. */
    private final List<Bind> all;

    /**
     * While true, the next key press, or a click on the pill for binds that allow mice, becomes
     * the new binding.
     */
    protected boolean listening;

    private final Animation pulse = new Animation(0.0f, 10.0f);

    // Recorded during render so input handlers can hit-test the same pill.
    protected float bx, by, bw, bh;

    /**
     * The label is taken from the bind once, here. The row action is empty because rebinding is
     * handled by the click and key handlers.
     */
    public BindRow(Bind bind, List<Bind> all) {
        super(bind.name(), () -> {
        });
        this.bind = bind;
        this.all = all;
    }

    public Bind bind() {
        return bind;
    }

    private String keyName() {
        InputConstants.Key key = bind.key();
        if (key.equals(InputConstants.UNKNOWN)) {
            return I18n.get("aurora.ui.none");
        }
        return KeyNames.of(key);
    }

    /**
     * Every name this key is also bound to - other binds, plus the game's own
     * key mappings. An empty list means the key is unique.
     */
    private List<String> conflicts() {
        List<String> names = new ArrayList<>();
        InputConstants.Key key = bind.key();
        // An unbound key never conflicts; otherwise every unbound row would flag every other one.
        if (key.equals(InputConstants.UNKNOWN)) {
            return names;
        }
        for (Bind other : all) {
            // Compared by identity, so only this exact Bind instance is skipped.
            if (other != bind && key.equals(other.key())) {
                names.add(other.name());
            }
        }
        for (KeyMapping mapping : Minecraft.getInstance().options.keyMappings) {
            if (mapping.getCategory() == Aurora.KEY_CATEGORY
                    || mapping.getCategory() == KeyMapping.Category.DEBUG) {
                continue; // Aurora's own and debug mappings are skipped
            }
            if (key.equals(KeyMappingHelper.getBoundKeyOf(mapping))) {
                names.add(I18n.get(mapping.getName()));
            }
        }
        return names;
    }

    /** Extra space a subclass keeps clear at the row's right edge. */
    protected float rightInset() {
        return 0f;
    }

    /** Draws the icon at {@code iconX}, vertically centered on {@code cy}. */
    protected void renderIcon(GuiGraphicsExtractor g, float iconX, float cy) {
        ItemStack icon = bind.icon();
        // When an icon exists but the panel is fading in at 0.55 alpha or less, nothing is drawn.
        if (icon != null && Ui.alpha > 0.55f) {
            // Drawn at 0.75 scale, and only once the panel is mostly opaque.
            g.pose().pushMatrix();
            g.pose().translate(iconX, cy - 6f);
            g.pose().scale(0.75f, 0.75f);
            g.item(icon, 0, 0);
            g.pose().popMatrix();
            return;
        }
        if (icon == null) {
            // Binds without an item get the client mark instead.
            Render2D.roundRect(g, iconX, cy - 6f, 12f, 12f, 3.5f,
                    Render2D.Paint.diagonal(iconX, cy - 6f, 12f, 12f,
                            Ui.c(Theme.accent()), Ui.c(Theme.accent2())));
            Ui.spark(g, iconX + 6f, cy, 4.2f, 1.1f, Ui.c(0xFFFFFFFF));
        }
    }

    /** Draws the label, ellipsized into the span left of the key pill. */
    protected void renderLabel(GuiGraphicsExtractor g, int mx, int my, float left, float right) {
        String text = FontRenderer.MEDIUM.ellipsize(label, 8.5f, right - left);
        FontRenderer.MEDIUM.drawMiddle(g, text, left, y + 15f, 8.5f, Ui.c(Theme.TEXT));
    }

    /** Extra controls for a subclass, drawn after the key pill. */
    protected void renderExtra(GuiGraphicsExtractor g, int mx, int my) {
    }

    @Override
    public void render(GuiGraphicsExtractor g, int mx, int my, float x, float y, float w) {
        this.x = x;
        this.y = y;
        this.w = w;
        final float h = 30f;

        // The hover tint's alpha is round(7 * hv), so at most 7 out of 255.
        float hv = hover.target(Ui.inside(mx, my, x, y, w, h) && !blocked).get();
        if (hv > 0.01f) {
            Render2D.roundRect(g, x + 2f, y + 2f, w - 4f, h - 4f, 6f,
                    Ui.c(ColorUtil.withAlpha(0xFFFFFF, Math.round(7 * hv))));
        }

        List<String> conflicts = conflicts();
        boolean conflict = !conflicts.isEmpty();

        String text = listening ? I18n.get("aurora.ui.press_key") : keyName();
        // The pill is at least 64 wide. For example, text 30 wide gives 64, and text 60 wide gives
        // 80.
        bw = Math.max(64f, FontRenderer.SEMIBOLD.width(text, 7.5f) + 20f);
        bh = 18f;
        // With x = 0, w = 300, no inset and bw = 64, bx is 224. The pill is 18 high, so by = y + 6
        // centers it in the 30-high row.
        bx = x + w - 12f - rightInset() - bw;
        by = y + (h - bh) / 2f;

        float iconX = x + 12f;
        renderIcon(g, iconX, y + h / 2f);
        // With a conflict, the label stops 22 short of the pill to clear the warning badge, which
        // spans bx - 17 to bx - 7.
        renderLabel(g, mx, my, iconX + 20f, bx - (conflict ? 22 : 10));

        float p = pulse.target(listening).get();
        boolean hov = Ui.inside(mx, my, bx, by, bw, bh);
        if (p > 0.01f) {
            // The wave repeats about every 1 s (2π × 160 ms). It moves the glow alpha between 0.15
            // and 0.35, scaled by p.
            float wave = (float) (0.5 + 0.5 * Math.sin(System.currentTimeMillis() / 160.0));
            Render2D.glow(g, bx, by, bw, bh, 6f, 6f,
                    Ui.c(ColorUtil.fade(Theme.accent(), (0.15f + 0.2f * wave) * p)));
        }
        Render2D.roundRect(g, bx, by, bw, bh, 6f, Ui.c(hov ? 0xFF161B22 : Theme.INPUT));
        int border = conflict ? ColorUtil.fade(Theme.WARNING, 0.85f)
                : hov ? Theme.BORDER_STRONG : Theme.BORDER;
        Render2D.roundOutline(g, bx, by, bw, bh, 6f, 0.8f,
                Ui.c(ColorUtil.lerp(border, Theme.accent(), p)));
        boolean unbound = bind.key().equals(InputConstants.UNKNOWN);
        // Listening takes priority over unbound, and unbound takes priority over conflict.
        int textColor = listening ? Theme.accent() : unbound ? Theme.TEXT_MUTED
                : conflict ? Theme.WARNING : Theme.TEXT;
        FontRenderer.SEMIBOLD.drawCentered(g, text, bx + bw / 2f, by + bh / 2f, 7.5f, Ui.c(textColor));

        // The warning badge is hidden while listening because the pill then shows the prompt.
        if (conflict && !listening) {
            float ix = bx - 12f;
            float iy = by + bh / 2f;
            Render2D.circle(g, ix, iy, 5f, Ui.c(ColorUtil.fade(Theme.WARNING, 0.20f)));
            FontRenderer.BOLD.drawCentered(g, "!", ix, iy, 7f, Ui.c(Theme.WARNING));
            // The tooltip lists the conflicting names when either the badge or the pill is
            // hovered.
            if (Ui.inside(mx, my, ix - 6f, iy - 6f, 12f, 12f) || hov) {
                g.setTooltipForNextFrame(Component.translatable("aurora.ui.binds.conflict",
                        String.join(", ", conflicts)), mx, my);
            }
        }

        renderExtra(g, mx, my);
    }

    @Override
    protected void renderControl(GuiGraphicsExtractor g, int mx, int my) {
        // The key pill is drawn in render instead.
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // While listening, every click is consumed and ends listening, even outside the row. A
        // click off the pill leaves the bind unchanged.
        if (listening) {
            listening = false;
            // Bind the clicked mouse button only where that is permitted at all.
            if (bind.allowsMouse() && Ui.inside(mx, my, bx, by, bw, bh)) {
                bind.set(InputConstants.Type.MOUSE.getOrCreate(button));
            }
            return true;
        }
        if (!Ui.inside(mx, my, x, y, w, 30f)) {
            return false;
        }
        if (button == 3) {
            bind.set(InputConstants.UNKNOWN);
            return true;
        }
        if (button == 1) {
            listening = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!listening) {
            return false;
        }
        // Escape and these two codes clear the bind rather than binding to themselves.
        if (event.isEscape() || event.key() == 42 || event.key() == 76) {
            bind.set(InputConstants.UNKNOWN);
        } else {
            bind.set(InputConstants.getKey(event));
        }
        // Any key press, including the clearing ones, ends listening.
        listening = false;
        return true;
    }

    @Override
    public boolean capturesKeys() {
        return listening;
    }

}
