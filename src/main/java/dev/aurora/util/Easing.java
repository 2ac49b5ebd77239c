package dev.aurora.util;

/** Easing curves over 0..1. */
public enum Easing {
    OUT_CUBIC {
        @Override
        public float apply(float t) {
            float u = 1f - t;
            return 1f - u * u * u;
        }
    },
    OUT_EXPO {
        @Override
        public float apply(float t) {
            // 2^-10 is about 0.001, not 0, so the curve is forced to exactly 1 at the end.
            return t >= 1f ? 1f : 1f - (float) Math.pow(2, -10 * t);
        }
    },
    IN_OUT_CUBIC {
        @Override
        public float apply(float t) {
            // Both halves give 0.5 at t = 0.5, so the curve is continuous there.
            if (t < 0.5f) {
                return 4f * t * t * t;
            }
            float u = -2f * t + 2f;
            return 1f - u * u * u / 2f;
        }
    };

    public abstract float apply(float t);

    /** The curve at {@code t} clamped to 0..1: exactly 0 at or before the start, 1 at or past the end. */
    public float clamped(float t) {
        // apply does no clamping itself, so callers with unbounded t should use this.
        if (t <= 0f) {
            return 0f;
        }
        return t >= 1f ? 1f : apply(t);
    }
}
