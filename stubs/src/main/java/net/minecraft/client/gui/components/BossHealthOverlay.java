// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui.components;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.BossEvent;

/** The boss bars the server shows, by id in arrival order, stacked at the top centre. */
public class BossHealthOverlay {
    private final Map<UUID, LerpingBossEvent> events = new LinkedHashMap<>();

    /** Adds the bar, or brings the shown one up to date. */
    public void update(BossEvent event) {
        LerpingBossEvent shown = events.get(event.getId());
        if (shown == null) {
            events.put(event.getId(), new LerpingBossEvent(event.getId(), event.getName(), event.getProgress(),
                    event.getColor(), event.getOverlay()));
        } else {
            shown.setName(event.getName());
            shown.setProgress(event.getProgress());
            shown.setColor(event.getColor());
            shown.setOverlay(event.getOverlay());
        }
    }

    public void extractRenderState(GuiGraphicsExtractor graphics) {
        int x = graphics.guiWidth() / 2 - 91, y = 12;
        for (LerpingBossEvent event : events.values()) {
            String color = event.getColor().name().toLowerCase(Locale.ROOT);
            graphics.centeredText(Minecraft.getInstance().font, event.getName(), graphics.guiWidth() / 2, y - 9, 0xFFFFFFFF);
            // Unlike the game, no notch sprites are drawn over the bar for a notched overlay
            // style.
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace("boss_bar/" + color + "_background"), x, y, 182, 5);
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace("boss_bar/" + color + "_progress"),
                    x, y, Math.round(event.getProgress() * 182), 5);
            y += 19;
            if (y >= graphics.guiHeight() / 3) {
                break;
            }
        }
    }
}
