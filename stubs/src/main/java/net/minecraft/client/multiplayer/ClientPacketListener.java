// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.scores.Scoreboard;

import org.jspecify.annotations.Nullable;

/**
 * The connection to the server: which server (none in singleplayer), whether it runs in online mode, its
 * player list with pings, its scoreboard, and what this client sent it.
 */
public class ClientPacketListener {
    private final @Nullable ServerData serverData;
    private final boolean onlineMode;
    private final Map<UUID, PlayerInfo> playerInfoMap = new LinkedHashMap<>();
    private final Scoreboard scoreboard = new Scoreboard();
    /** Sent so far, in order: chat text, commands with their slash, and "attack <uuid>". */
    public final List<String> sent = new ArrayList<>();

    public ClientPacketListener(@Nullable ServerData serverData, boolean onlineMode) {
        this.serverData = serverData;
        this.onlineMode = onlineMode;
    }

    public @Nullable ServerData getServerData() {
        return serverData;
    }

    public boolean onlineMode() {
        return onlineMode;
    }

    public void addPlayer(PlayerInfo info) {
        playerInfoMap.put(info.getProfile().id(), info);
    }

    public @Nullable PlayerInfo getPlayerInfo(UUID id) {
        return playerInfoMap.get(id);
    }

    public Collection<PlayerInfo> getOnlinePlayers() {
        return playerInfoMap.values();
    }

    public Scoreboard scoreboard() {
        return scoreboard;
    }

    /**
     * Records the text in sent; Minecraft sends a chat packet to the server instead.
     */
    public void sendChat(String message) {
        sent.add(message);
    }

    public void sendCommand(String command) {
        sent.add("/" + command);
    }
}
