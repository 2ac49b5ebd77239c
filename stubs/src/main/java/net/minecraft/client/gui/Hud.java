// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Items;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerScoreEntry;
import net.minecraft.world.scores.Scoreboard;

/** The in-game HUD: its elements in drawing order, and the chat, boss bars and player list it owns. */
public class Hud {
    private final ChatComponent chat = new ChatComponent();
    private final BossHealthOverlay bossOverlay = new BossHealthOverlay();
    private final PlayerTabOverlay tabList = new PlayerTabOverlay();

    public ChatComponent getChat() {
        return chat;
    }

    public BossHealthOverlay getBossOverlay() {
        return bossOverlay;
    }

    public static Identifier getMobEffectSprite(Holder<MobEffect> effect) {
        Identifier id = BuiltInRegistries.MOB_EFFECT.getKey(effect.value());
        return Identifier.fromNamespaceAndPath(id.getNamespace(), "mob_effect/" + id.getPath());
    }

    /** Each element as a Fabric HUD layer, so mod layers attached before it and replacements take effect. */
    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        // Only these layers exist in this stub; Minecraft's HUD also draws health, food, armor,
        // the experience bar and more.
        extractCameraOverlays(graphics, deltaTracker);
        HudElementRegistry.extractLayer(VanillaHudElements.CROSSHAIR, this::extractCrosshair, graphics, deltaTracker);
        HudElementRegistry.extractLayer(VanillaHudElements.HOTBAR, this::extractHotbar, graphics, deltaTracker);
        HudElementRegistry.extractLayer(VanillaHudElements.MOB_EFFECTS, this::extractEffects, graphics, deltaTracker);
        HudElementRegistry.extractLayer(VanillaHudElements.BOSS_BAR, this::extractBossOverlay, graphics, deltaTracker);
        HudElementRegistry.extractLayer(VanillaHudElements.SCOREBOARD, this::extractScoreboardSidebar, graphics, deltaTracker);
        HudElementRegistry.extractLayer(VanillaHudElements.CHAT, this::extractChat, graphics, deltaTracker);
        HudElementRegistry.extractLayer(VanillaHudElements.PLAYER_LIST, this::extractTabList, graphics, deltaTracker);
    }

    /** What the camera looks through: a carved pumpkin on the head blurs the whole view. */
    public void extractCameraOverlays(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        // Minecraft shows the pumpkin blur only in first person and draws other overlays too, such
        // as the vignette; this stub checks the pumpkin alone, in any view.
        if (Minecraft.getInstance().player.getItemBySlot(EquipmentSlot.HEAD).is(Items.CARVED_PUMPKIN)) {
            extractTextureOverlay(graphics, Identifier.withDefaultNamespace("textures/misc/pumpkinblur.png"), 1.0F);
        }
    }

    private void extractTextureOverlay(GuiGraphicsExtractor graphics, Identifier texture, float alpha) {
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture, 0, 0, 0f, 0f, graphics.guiWidth(), graphics.guiHeight(),
                graphics.guiWidth(), graphics.guiHeight(), graphics.guiWidth(), graphics.guiHeight(), Math.round(alpha * 255) << 24 | 0xFFFFFF);
    }

    public void extractCrosshair(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        // Drawn in every camera view here, while Minecraft draws the crosshair only in first
        // person.
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace("hud/crosshair"),
                (graphics.guiWidth() - 15) / 2, (graphics.guiHeight() - 15) / 2, 15, 15);
    }

    /** The nine hotbar slots with their items, the selected one framed. */
    public void extractHotbar(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        LocalPlayer player = Minecraft.getInstance().player;
        int x = graphics.guiWidth() / 2 - 91, y = graphics.guiHeight() - 22;
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace("hud/hotbar"), x, y, 182, 22);
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace("hud/hotbar_selection"),
                x - 1 + player.getInventory().getSelectedSlot() * 20, y - 1, 24, 23);
        // No offhand slot is drawn, unlike Minecraft, which shows one beside the hotbar when the
        // offhand holds an item.
        for (int i = 0; i < 9; i++) {
            graphics.item(player.getInventory().getItem(i), x + 3 + i * 20, y + 3);
        }
    }

    /** Effect icons in a row along the top right. */
    public void extractEffects(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        int x = graphics.guiWidth();
        for (MobEffectInstance effect : Minecraft.getInstance().player.getActiveEffects()) {
            if (effect.showIcon()) {
                // All icons share one row here; Minecraft puts beneficial effects in the top row
                // and the rest in a second row below.
                x -= 25;
                graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace("hud/effect_background"), x, 1, 24, 24);
                graphics.blitSprite(RenderPipelines.GUI_TEXTURED, getMobEffectSprite(effect.getEffect()), x + 3, 4, 18, 18);
            }
        }
    }

    public void extractBossOverlay(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        bossOverlay.extractRenderState(graphics);
    }

    /** The sidebar objective: its title, then each shown score, right-aligned at the screen's right edge. */
    public void extractScoreboardSidebar(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Scoreboard scoreboard = Minecraft.getInstance().level.getScoreboard();
        Objective objective = scoreboard.getDisplayObjective(DisplaySlot.SIDEBAR);
        if (objective == null) {
            return;
        }
        Font font = Minecraft.getInstance().font;
        int right = graphics.guiWidth() - 3, width = font.width(objective.getDisplayName()) + 6;
        int y = graphics.guiHeight() / 3;
        graphics.fill(right - width, y - font.lineHeight - 1, right, y, 0x66000000);
        graphics.centeredText(font, objective.getDisplayName(), right - width / 2, y - font.lineHeight, 0xFFFFFFFF);
        // Scores come in the scoreboard's order, all of them; Minecraft sorts the sidebar by score
        // and shows at most 15.
        for (PlayerScoreEntry entry : scoreboard.listPlayerScores(objective)) {
            if (entry.isHidden()) {
                continue;
            }
            Component score = Component.literal(String.valueOf(entry.value()));
            graphics.fill(right - width, y, right, y + font.lineHeight, 0x4C000000);
            graphics.text(font, entry.ownerName(), right - width + 2, y, 0xFFFFFFFF, false);
            graphics.text(font, score, right - font.width(score), y, 0xFFFF5555, false);
            y += font.lineHeight;
        }
    }

    /** The chat; in full while the chat screen is open. */
    public void extractChat(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        chat.extractRenderState(graphics, minecraft.font, minecraft.gui.getGuiTicks(),
                minecraft.gui.screen() instanceof ChatScreen);
    }

    /** The player list while its key is held in multiplayer. */
    public void extractTabList(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.options.keyPlayerList.isDown() && minecraft.getConnection() != null) {
            Scoreboard scoreboard = minecraft.level.getScoreboard();
            tabList.extractRenderState(graphics, graphics.guiWidth(), scoreboard,
                    scoreboard.getDisplayObjective(DisplaySlot.LIST));
        }
    }
}
