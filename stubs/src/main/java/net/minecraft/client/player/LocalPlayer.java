// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;

/** The player this client controls, with the connection its actions go through. */
public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener connection;

    public LocalPlayer(ClientLevel level, ClientPacketListener connection, GameProfile profile) {
        super(level, profile);
        this.connection = connection;
    }

    /** The movement keys set sneaking, and sprinting while walking forward. */
    @Override
    public void tick() {
        Options options = Minecraft.getInstance().options;
        setShiftKeyDown(options.keyShift.isDown());
        setSprinting(options.keySprint.isDown() && options.keyUp.isDown() && !options.keyShift.isDown());
        super.tick();
    }

    /** Mouse movement turns the player: yaw freely, pitch within straight up and down. */
    public void turn(double yRot, double xRot) {
        setYRot(getYRot() + (float) yRot * 0.15f);
        setXRot(Math.max(-90f, Math.min(90f, getXRot() + (float) xRot * 0.15f)));
    }
}
