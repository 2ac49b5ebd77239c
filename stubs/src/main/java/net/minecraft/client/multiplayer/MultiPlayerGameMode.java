// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

/** The local player's game mode and the actions sent to the server on its behalf. */
public class MultiPlayerGameMode {
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(ClientPacketListener connection) {
        this.connection = connection;
    }

    /**
     * Always survival here, unlike Minecraft's current mode.
     */
    public GameType getPlayerMode() {
        return GameType.SURVIVAL;
    }

    /** Tells the server about the hit; the swing starts the player's attack cooldown over. */
    public void attack(Player player, Entity target) {
        connection.sent.add("attack " + target.getUUID());
        player.resetAttackStrengthTicker();
    }
}
