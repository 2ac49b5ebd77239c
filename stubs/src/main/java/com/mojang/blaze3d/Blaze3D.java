// Stand-in for Blaze3D (Minecraft 26.x): not served by any registry these machines reach (see README).
package com.mojang.blaze3d;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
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

    /** A page on this machine (such as the sign-in stand-in's verification page) is visited, as the browser would. */
    public static void openUri(URI uri) {
        OPENED.add(uri.toString());
        if ("http".equals(uri.getScheme()) && "127.0.0.1".equals(uri.getHost())) {
            HttpClient.newHttpClient().sendAsync(HttpRequest.newBuilder(uri).build(), HttpResponse.BodyHandlers.discarding());
        }
    }
}
