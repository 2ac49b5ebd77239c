// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui.components;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/** A boss bar as the client shows it: a new progress is reached over 100 ms rather than at once. */
public class LerpingBossEvent extends BossEvent {
    private float targetProgress;
    private long setTime;

    public LerpingBossEvent(UUID id, Component name, float progress, BossBarColor color, BossBarOverlay overlay) {
        super(id, name, color, overlay);
        this.progress = progress;
        this.targetProgress = progress;
    }

    @Override
    public void setProgress(float progress) {
        this.progress = getProgress();
        this.targetProgress = progress;
        this.setTime = System.currentTimeMillis();
    }

    @Override
    public float getProgress() {
        float t = Math.min(1f, (System.currentTimeMillis() - setTime) / 100f);
        return progress + (targetProgress - progress) * t;
    }
}
