// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui.components;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ReadOnlyScoreInfo;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.Scoreboard;

import org.jspecify.annotations.Nullable;

/** The player list: header, one row per player (face, name, score, ping bars), footer. */
public class PlayerTabOverlay {
    private @Nullable Component header;
    private @Nullable Component footer;

    /** The connection's players, spectators last, then by name. */
    private List<PlayerInfo> getPlayerInfos() {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        // Sorts by spectator flag and then name only in this stub; Minecraft also sorts by team
        // name in between.
        return connection == null ? List.of() : connection.getOnlinePlayers().stream()
                .sorted(Comparator.<PlayerInfo, Boolean>comparing(p -> p.getGameMode() == GameType.SPECTATOR)
                        .thenComparing(p -> p.getProfile().name().toLowerCase(Locale.ROOT)))
                .limit(80).toList();
    }

    public Component getNameForDisplay(PlayerInfo info) {
        // Always the bare profile name in this stub, unlike Minecraft, which uses the tab-list
        // display name when set and otherwise formats the name for the player's team.
        return Component.literal(info.getProfile().name());
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int screenWidth, Scoreboard scoreboard, @Nullable Objective objective) {
        Font font = Minecraft.getInstance().font;
        List<PlayerInfo> players = getPlayerInfos();
        int rowWidth = 0;
        for (PlayerInfo info : players) {
            ReadOnlyScoreInfo score = objective == null ? null
                    : scoreboard.getPlayerScoreInfo(ScoreHolder.fromGameProfile(info.getProfile()), objective);
            rowWidth = Math.max(rowWidth, font.width(getNameForDisplay(info)) + (score == null ? 0 : 12 + font.width(String.valueOf(score.value()))));
        }
        rowWidth += 9 + 13;
        int left = (screenWidth - rowWidth) / 2, y = 10;
        y = lines(graphics, font, header, screenWidth, y);
        // Every player goes in one column in this stub, unlike Minecraft, which wraps the list
        // into further columns of at most 20 rows.
        for (PlayerInfo info : players) {
            graphics.fill(left, y, left + rowWidth, y + 8, 0x20FFFFFF);
            PlayerFaceExtractor.extractRenderState(graphics, info.getSkin().body().texturePath(), left, y, 8, info.showHat(), false, -1);
            graphics.text(font, getNameForDisplay(info), left + 9, y, info.getGameMode() == GameType.SPECTATOR ? 0x90FFFFFF : 0xFFFFFFFF, true);
            ReadOnlyScoreInfo score = objective == null ? null
                    : scoreboard.getPlayerScoreInfo(ScoreHolder.fromGameProfile(info.getProfile()), objective);
            if (score != null) {
                String value = String.valueOf(score.value());
                graphics.text(font, value, left + rowWidth - 13 - font.width(value), y, 0xFFFFFF55, true);
            }
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, pingSprite(info.getLatency()), left + rowWidth - 11, y, 10, 8);
            y += 9;
        }
        lines(graphics, font, footer, screenWidth, y + 1);
    }

    private static int lines(GuiGraphicsExtractor graphics, Font font, @Nullable Component text, int screenWidth, int y) {
        if (text != null) {
            for (FormattedCharSequence line : font.split(text, screenWidth - 50)) {
                graphics.text(font, line, (screenWidth - font.width(line)) / 2, y, 0xFFFFFFFF, true);
                y += font.lineHeight;
            }
        }
        return y;
    }

    private static Identifier pingSprite(int latency) {
        int bars = latency < 0 ? 0 : latency < 150 ? 5 : latency < 300 ? 4 : latency < 600 ? 3 : latency < 1000 ? 2 : 1;
        return Identifier.withDefaultNamespace(bars == 0 ? "icon/ping_unknown" : "icon/ping_" + bars);
    }
}
