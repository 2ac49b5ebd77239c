/*
 * Hooks the head of two AbstractSelectionList drawing methods while VanillaStyle is enabled: the
 * vanilla selection outline is replaced by VanillaStyle.selection and cancelled, and each row of
 * an ObjectSelectionList gets a card drawn before its content. With VanillaStyle disabled both
 * hooks return without effect.
 */
package dev.aurora.mixin;

import dev.aurora.gui.VanillaStyle;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.layouts.LayoutElement;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Themt Auswahllisten: ersetzt den Vanilla-Auswahlrahmen und legt unter jede Zeile einer
 * {@link ObjectSelectionList} eine Karte.
 */
@Mixin(AbstractSelectionList.class)
public abstract class AbstractSelectionListMixin {

    /** Farbe -1 = gefokusste Liste, sonst gedaempfte Stufe. */
    @Inject(method = "extractSelection", at = @At("HEAD"), cancellable = true)
    private void aurora$selection(GuiGraphicsExtractor graphics, @Coerce LayoutElement entry, int outlineColor, CallbackInfo ci) {
        if (VanillaStyle.enabled()) {
            // Insets one pixel at top and bottom, the same rectangle the card uses, so outline and
            // card line up.
            VanillaStyle.selection(graphics, entry.getX(), entry.getY() + 1, entry.getWidth(), entry.getHeight() - 2, outlineColor == -1);
            ci.cancel();
        }
    }

    /** Malt die Zeilenkarte vor dem Zeileninhalt. */
    @Inject(method = "extractItem", at = @At("HEAD"))
    private void aurora$card(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a,
            @Coerce LayoutElement entry, CallbackInfo ci) {
        // The cast through Object is needed because the compiler sees the mixin class, not the
        // target list.
        final AbstractSelectionList<?> self = (AbstractSelectionList<?>) (Object) this;
        // Only ObjectSelectionList rows get cards; other list types keep vanilla rows.
        if (!VanillaStyle.enabled() || !(self instanceof ObjectSelectionList<?>)) {
            return;
        }
        // Hover nur innerhalb des sichtbaren Listenbereichs
        final boolean inList = mouseY >= self.getY() && mouseY < self.getBottom();
        // Example: with the list spanning y 40 to 200, a pointer at y 210 over a row reaching past
        // the bottom edge does not count as hovering it.
        final boolean hovered = inList && mouseX >= entry.getX() && mouseX < entry.getX() + entry.getWidth()
                && mouseY >= entry.getY() && mouseY < entry.getY() + entry.getHeight();
        VanillaStyle.card(graphics, entry.getX(), entry.getY() + 1, entry.getWidth(), entry.getHeight() - 2, hovered);
    }
}
