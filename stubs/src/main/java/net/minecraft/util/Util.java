// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.util;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Util {
    private static final ExecutorService IO_POOL = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "IO-Worker");
        thread.setDaemon(true);
        return thread;
    });

    /** Threads for blocking work (files, network) that the game does not wait on. */
    public static ExecutorService nonCriticalIoPool() {
        return IO_POOL;
    }

    public enum OS {
        LINUX, WINDOWS, OSX, UNKNOWN
    }

    public static OS getPlatform() {
        String name = System.getProperty("os.name").toLowerCase(Locale.ROOT);
        if (name.contains("win")) {
            return OS.WINDOWS;
        }
        if (name.contains("mac")) {
            return OS.OSX;
        }
        // Solaris falls to UNKNOWN here; Minecraft has an OS.SOLARIS.
        return name.contains("linux") || name.contains("unix") ? OS.LINUX : OS.UNKNOWN;
    }
}
