/*
 * Both hooks rewrite the screen parameter of Gui.setScreen through one shared test. One rewrites
 * the value passed in. The other rewrites any value that setScreen itself later stores into that
 * same parameter, so a title screen picked inside the method is swapped too.
 */
package dev.aurora.mixin;

import dev.aurora.Aurora;
import dev.aurora.gui.screen.AuroraTitleScreen;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** With {@code main_menu} on, the game's title screen is replaced by Aurora's, whether asked for or the fallback with no world. */
@Mixin(Gui.class)
public abstract class GuiSetScreenMixin {

    @ModifyVariable(method = "setScreen", at = @At("HEAD"), argsOnly = true)
    private Screen aurora$titleScreen(Screen screen) {
        return aurora$replace(screen);
    }

    /**
     * STORE targets the writes into the parameter inside setScreen, which the HEAD hook cannot
     * see.
     */
    @ModifyVariable(method = "setScreen", at = @At("STORE"), argsOnly = true)
    private Screen aurora$fallbackTitleScreen(Screen screen) {
        return aurora$replace(screen);
    }

    /**
     * The class must match exactly, so subclasses of TitleScreen pass through unchanged. A null
     * screen, a null client or the customMenu setting being off also leaves the screen as it is.
     */
    private static Screen aurora$replace(Screen screen) {
        return screen != null && screen.getClass() == TitleScreen.class && Aurora.client() != null && Aurora.client().customMenu.on()
                ? new AuroraTitleScreen() : screen;
    }
}
