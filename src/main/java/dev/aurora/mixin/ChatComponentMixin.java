/*
 * Gives ChatModule access to the chat's internals through Access and hooks both message flow and
 * drawing. Each message is swapped for ChatModule.decorate's result before addMessage runs. The
 * module is told when a message enters the display queue, with the current scroll, and after it is
 * added to the queue. During extractRenderState the module resets its background for the GUI
 * height, shifts the pose after the scale call, and records line fills in place of vanilla's;
 * recorded panels are flushed before text is drawn, so they lie under it.
 */
package dev.aurora.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.aurora.module.hud.ChatModule;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Chat decoration, slide-in and rounded line backgrounds ({@link ChatModule}). */
@Mixin(ChatComponent.class)
public abstract class ChatComponentMixin implements ChatModule.Access {

    /**
     * The Access methods hand out these live lists and scroll value, not copies.
     */
    @Shadow @Final private List<GuiMessage> allMessages;
    @Shadow @Final private List<GuiMessage.Line> trimmedMessages;
    @Shadow private int chatScrollbarPos;

    @Override
    public List<GuiMessage> aurora$messages() {
        return allMessages;
    }

    @Override
    public List<GuiMessage.Line> aurora$lines() {
        return trimmedMessages;
    }

    @Override
    public int aurora$scroll() {
        return chatScrollbarPos;
    }

    /**
     * Replaces the message argument itself, so vanilla stores and shows the decorated component.
     */
    @ModifyVariable(method = "addMessage", at = @At("HEAD"), argsOnly = true)
    private Component aurora$decorate(final Component message) {
        return ChatModule.decorate(message, this);
    }

    @Inject(method = "addMessageToDisplayQueue", at = @At("HEAD"))
    private void aurora$displayed(final GuiMessage message, final CallbackInfo ci) {
        ChatModule.onDisplayed(message, chatScrollbarPos);
    }

    @Inject(method = "addMessageToQueue", at = @At("TAIL"))
    private void aurora$added(final GuiMessage message, final CallbackInfo ci) {
        ChatModule.onAdded(message);
    }

    @Inject(method = "extractRenderState", at = @At("HEAD"))
    private void aurora$begin(final GuiGraphicsExtractor graphics, final Font font, final int tickCount, final boolean focused,
                              final CallbackInfo ci) {
        ChatModule.beginBackground(graphics.guiHeight());
    }

    @Inject(method = "extractRenderState",
            at = @At(value = "INVOKE", target = "Lorg/joml/Matrix3x2fStack;scale(FF)Lorg/joml/Matrix3x2f;", shift = At.Shift.AFTER))
    private void aurora$slide(final GuiGraphicsExtractor graphics, final Font font, final int tickCount, final boolean focused,
                              final CallbackInfo ci) {
        // Translating after the scale means the offset is in the chat's scaled units.
        graphics.pose().translate(0f, ChatModule.slideOffset());
    }

    @WrapOperation(method = "extractRenderState",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;fill(IIIII)V"))
    private void aurora$background(final GuiGraphicsExtractor graphics, final int x0, final int y0, final int x1, final int y1,
                                   final int color, final Operation<Void> original) {
        // Vanilla's fill is drawn only when recordBackground declines it by returning false.
        if (!ChatModule.recordBackground(graphics, x0, y0, x1, y1, color)) {
            original.call(graphics, x0, y0, x1, y1, color);
        }
    }

    /** The panels go down once the backgrounds are recorded, before the first line of text. */
    @Inject(method = "extractRenderState", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;text(Lnet/minecraft/client/gui/Font;Lnet/minecraft/util/FormattedCharSequence;IIIZ)V"))
    private void aurora$flush(final GuiGraphicsExtractor graphics, final Font font, final int tickCount, final boolean focused,
                              final CallbackInfo ci) {
        // With no ordinal this runs before every matching text call in the method, not only the
        // first.
        ChatModule.flushBackground();
    }
}
