package dev.aurora.util;

import java.util.ArrayDeque;

/** Mouse clicks of the last second, per button (SDL numbering: 1 left, 3 right). */
public final class CpsTracker {

    private static final long WINDOW = 1000L;
    private static final ArrayDeque<Long> LEFT = new ArrayDeque<>();
    private static final ArrayDeque<Long> RIGHT = new ArrayDeque<>();

    private CpsTracker() {}

    /** Records a press; called from the mouse-button hook. */
    public static void click(int button) {
        // Buttons other than 1 and 3 are ignored.
        if (button == 1) {
            LEFT.addLast(System.currentTimeMillis());
        } else if (button == 3) {
            RIGHT.addLast(System.currentTimeMillis());
        }
    }

    public static int left() {
        return count(LEFT);
    }

    public static int right() {
        return count(RIGHT);
    }

    private static int count(ArrayDeque<Long> clicks) {
        long now = System.currentTimeMillis();
        // Old clicks are dropped only when counted, so the deques grow until read. A click exactly
        // 1000 ms old no longer counts.
        while (!clicks.isEmpty() && now - clicks.peekFirst() >= WINDOW) {
            clicks.removeFirst();
        }
        return clicks.size();
    }
}
