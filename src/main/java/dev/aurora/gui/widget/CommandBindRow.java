/*
 * Edits one stored command and its key as a single Binds row. The text field takes the label slot,
 * and every change to it is written back to the command and marks the config dirty. The base row's
 * render hooks place the key pill and add a delete button. Render records the positions of the
 * field, pill and delete button, and mouseClicked hit-tests against that last-drawn layout. Both a
 * focused field and key listening make the row capture keys.
 */
package dev.aurora.gui.widget;

import com.mojang.blaze3d.platform.InputConstants;

import dev.aurora.Aurora;
import dev.aurora.gui.Theme;
import dev.aurora.gui.render.FontRenderer;
import dev.aurora.gui.render.Render2D;
import dev.aurora.module.utility.CommandBindsModule;
import dev.aurora.util.Animation;
import dev.aurora.util.ColorUtil;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * A Binds row for a stored command bound to a key. The command is edited in the
 * row's left; the key pill sits to the left of a delete button.
 */
public final class CommandBindRow extends BindRow {

    /**
     * Side of the square delete button. At 16 it spans from w-28 to w-12 of the row, so the 22
     * inset keeps the pill's right edge at w-34, leaving a 6-unit gap.
     */
    private static final float DELETE = 16f;

    private final CommandBindsModule.CommandBind command;

    private final TextField field;

    private final Runnable onDelete;

    private final Animation deleteHover = new Animation(0f, 16f);

    // Recorded in renderExtra so the delete button can be hit-tested after the row.
    private float dx, dy;

    /**
     * The field starts from the command's current text, and each edit replaces the command text at
     * once rather than on unfocus.
     */
    public CommandBindRow(CommandBindsModule.CommandBind command, Bind bind, List<Bind> all, Runnable onDelete) {
        super(bind, all);
        this.command = command;
        this.onDelete = onDelete;
        this.field = new TextField(I18n.get("aurora.ui.binds.command_placeholder"), 256).plain();
        this.field.setValue(command.command());
        this.field.onChange(() -> {
            command.setCommand(this.field.value());
            Aurora.config().markDirty();
        });
    }

    /** A {@link Bind} for a {@link CommandBindsModule.CommandBind}. */
    public static Bind bindOf(CommandBindsModule.CommandBind command) {
        return new Bind() {
            @Override
            public String name() {
                // A blank command falls back to a placeholder name, so conflict tooltips in other
                // rows still show something readable.
                return command.command().isBlank() ? I18n.get("aurora.ui.binds.command_empty") : command.command();
            }

            @Override
            public @Nullable ItemStack icon() {
                return null;
            }

            @Override
            public InputConstants.Key key() {
                return command.key();
            }

            @Override
            public void set(InputConstants.Key key) {
                // The key is stored as given, mouse buttons included, since this bind allows
                // mouse.
                command.setKey(key);
                Aurora.config().markDirty();
            }

            @Override
            public void reset() {
                set(InputConstants.UNKNOWN);
            }

            @Override
            public boolean allowsMouse() {
                return true;
            }
        };
    }

    public CommandBindsModule.CommandBind command() {
        return command;
    }

    /** Puts the caret in the field. */
    public void focusField() {
        field.setFocused(true);
    }

    @Override
    protected float rightInset() {
        return 22f; // keep the key pill clear of the delete button
    }

    @Override
    protected void renderIcon(GuiGraphicsExtractor g, float iconX, float cy) {
        // A command has no item to show, so mark it with the client's accent and a slash.
        Render2D.roundRect(g, iconX, cy - 6f, 12f, 12f, 3.5f,
                Render2D.Paint.diagonal(iconX, cy - 6f, 12f, 12f, Ui.c(Theme.accent()), Ui.c(Theme.accent2())));
        FontRenderer.BOLD.drawCentered(g, "/", iconX + 6.2f, cy + 0.2f, 8f, Ui.c(Theme.onAccent()));
    }

    @Override
    protected void renderLabel(GuiGraphicsExtractor g, int mx, int my, float left, float right) {
        // The label slot becomes an editable field.
        field.x = left - 4f;
        field.y = y + 6f;
        // The field keeps at least 40 units of width even when the span left of the pill is
        // narrower.
        field.w = Math.max(40f, right - field.x);
        field.h = 18f;
        field.render(g, mx, my);
    }

    @Override
    protected void renderExtra(GuiGraphicsExtractor g, int mx, int my) {
        // The delete button is vertically centred in the 30-unit row: (30 - 16) / 2 = 7 units from
        // the top.
        dx = x + w - 12f - DELETE;
        dy = y + (30f - DELETE) / 2f;
        boolean hov = Ui.inside(mx, my, dx, dy, DELETE, DELETE);
        float h = deleteHover.target(hov).get();
        if (h > 0.01f) {
            Render2D.circle(g, dx + DELETE / 2f, dy + DELETE / 2f, DELETE / 2f,
                    Ui.c(ColorUtil.fade(Theme.DANGER, 0.18f * h)));
        }
        Render2D.cross(g, dx + DELETE / 2f, dy + DELETE / 2f, 7f, 1.3f,
                Ui.c(ColorUtil.lerp(Theme.TEXT_MUTED, Theme.DANGER, h)));
        if (hov) {
            g.setTooltipForNextFrame(Component.translatable("aurora.ui.binds.command_delete"), mx, my);
        }
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // While listening, the base handler runs. Any click ends listening, and a click on the
        // pill binds that mouse button.
        if (listening) {
            return super.mouseClicked(mx, my, button);
        }
        boolean inside = Ui.inside(mx, my, x, y, w, 30f);

        // The delete check comes before the unfocus step, so a button-1 click on the cross drops
        // focus and runs the callback without further handling.
        if (button == 1 && Ui.inside(mx, my, dx, dy, DELETE, DELETE)) {
            field.setFocused(false);
            onDelete.run();
            return true;
        }
        // A button-1 click on the field focuses it before the general unfocus branch can run.
        if (button == 1 && Ui.inside(mx, my, field.x, field.y, field.w, field.h)) {
            field.setFocused(true);
            return true;
        }
        // Any other click unfocuses the field; clicks outside the row fall through.
        if (field.focused()) {
            field.setFocused(false);
            // A click outside the row that only removed focus is not consumed, so other widgets
            // still receive it.
            if (!inside) {
                return false;
            }
        }
        if (!inside) {
            return false;
        }
        if (button == 3) {
            bind().set(InputConstants.UNKNOWN);
            return true;
        }
        // Listening starts only when button 1 lands on the key pill, whereas the base row starts
        // it from anywhere in the row.
        if (button == 1 && Ui.inside(mx, my, bx, by, bw, bh)) {
            listening = true;
            return true;
        }
        // Any other click inside the row is consumed.
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // While the field has focus, keys go to the field. Escape and key codes 40 and 88 only
        // release focus.
        if (field.focused()) {
            if (event.isEscape() || event.key() == 40
                    || event.key() == 88) {
                field.setFocused(false);
                return true;
            }
            return field.keyPressed(event);
        }
        // Without focus, the base handler applies its listening and clearing rules.
        return super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        return field.focused() && field.charTyped(event);
    }

    @Override
    public boolean capturesKeys() {
        // Keys are captured both while waiting for a new key and while the command text is being
        // edited.
        return listening || field.focused();
    }

    @Override
    public boolean typing() {
        return field.focused();
    }

}
