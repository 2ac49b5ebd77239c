// Stand-in for Blaze3D (Minecraft 26.x): not served by any registry these machines reach (see README).
package com.mojang.blaze3d;

import java.net.URI;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Platform helpers. Opening a folder or web page is handed to the system's browser in the real game; here
 * there is no desktop, so each request is kept, in order, for the host to print.
 */
public class Blaze3D {
    public static final List<String> OPENED = new ArrayList<>();

    public static void openPath(Path path) {
        OPENED.add(path.toAbsolutePath().toString());
    }

    public static void openUri(URI uri) {
        OPENED.add(uri.toString());
    }
}
