package dev.aurora.util;

/**
 * Smooth numeric animation by exponential approach:
 * every update closes a fraction of the remaining distance,
 * so the motion decelerates naturally as it nears the target.
 *
 * <b>Frame-rate independent</b>: a fixed per-frame factor (the common
 * <code>value += (target - value) * 0.2f</code>) runs faster at higher frame
 * rates. Instead the fraction consumed per frame is derived from how much
 * time actually elapsed:
 * <pre>
 *     step = 1 - exp(-speed * dt)
 * </pre>
 * The total animation time is therefore controlled by {@code speed} (and the
 * global motion multiplier) alone, whatever the frame rate.
 */
public final class Animation {

    private float value;
    private float target;
    private final float speed;

    /**
     * The clock starts at construction, so the first get() measures from creation, capped at 0.1
     * s.
     */
    private long lastNanos = System.nanoTime();

    /** @param speed closing speed per second; higher settles faster. */
    public Animation(float initial, float speed) {
        this.value = initial;
        this.target = initial;
        this.speed = speed;
    }

    public Animation target(float target) {
        this.target = target;
        return this;
    }

    public Animation target(boolean on) {
        return target(on ? 1f : 0f);
    }

    /** Advances by real elapsed time and returns the current value. */
    public float get() {
        long now = System.nanoTime();
        // Cap the step: after a frame hitch (alt-tab, world load) a huge dt
        // would jump straight onto the target instead of settling smoothly.
        float dt = Math.min((now - lastNanos) / 1_000_000_000f, 0.1f);
        lastNanos = now;

        // Scaled by the global motion speed setting.
        float step = 1f - (float) Math.exp(-speed * dt * Motion.speedMultiplier());
        value += (target - value) * step;

        // Snap once close enough so it does not creep forever.
        if (Math.abs(target - value) < 0.0005f) {
            value = target;
        }
        return value;
    }

    /** Current value without advancing. */
    public float peek() {
        // lastNanos is untouched, so the next get() covers all the time since the previous get().
        return value;
    }

    public float getTarget() {
        return target;
    }

    public void snap(float v) {
        value = v;
        target = v;
        // The clock restarts so the next get() does not count time from before the snap.
        lastNanos = System.nanoTime();
    }

    public boolean settled() {
        // Exact equality works because get() assigns target outright once it is within the
        // threshold.
        return value == target;
    }
}
