// Stand-in for Fabric API: not served by any registry these machines reach (see README).
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/**
 * Mod HUD layers placed before vanilla layers, and replacements of vanilla layers. The game draws each of its
 * layers through {@link #extractLayer}, which is where both take effect.
 */
public final class HudElementRegistry {
    private record Attached(Identifier id, HudElement element) {
    }

    private static final Map<Identifier, List<Attached>> BEFORE = new HashMap<>();
    private static final Map<Identifier, List<Function<HudElement, HudElement>>> REPLACERS = new HashMap<>();

    private HudElementRegistry() {
    }

    public static void attachElementBefore(Identifier beforeThis, Identifier id, HudElement element) {
        BEFORE.computeIfAbsent(beforeThis, k -> new ArrayList<>()).add(new Attached(id, element));
    }

    /** The replacer gets the layer as it stands (vanilla, or an earlier replacement) and returns the new one. */
    public static void replaceElement(Identifier id, Function<HudElement, HudElement> replacer) {
        REPLACERS.computeIfAbsent(id, k -> new ArrayList<>()).add(replacer);
    }

    /** Draws one vanilla layer: the mod layers attached before it, then the layer or what replaced it. */
    public static void extractLayer(Identifier id, HudElement vanilla, GuiGraphicsExtractor graphics,
                                    DeltaTracker deltaTracker) {
        for (Attached attached : BEFORE.getOrDefault(id, List.of())) {
            attached.element().extractRenderState(graphics, deltaTracker);
        }
        HudElement element = vanilla;
        for (Function<HudElement, HudElement> replacer : REPLACERS.getOrDefault(id, List.of())) {
            element = replacer.apply(element);
        }
        element.extractRenderState(graphics, deltaTracker);
    }
}
