// Stand-in for Fabric Loader: not served by any registry these machines reach (see README).
package net.fabricmc.loader.api;

/** A mod version as written in its {@code fabric.mod.json}. */
public record Version(String getFriendlyString) {
}
