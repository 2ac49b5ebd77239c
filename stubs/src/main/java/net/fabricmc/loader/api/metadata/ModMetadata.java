// Stand-in for Fabric Loader: not served by any registry these machines reach (see README).
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

/** What a mod's {@code fabric.mod.json} says about it. */
public record ModMetadata(String getId, String getName, Version getVersion) {
}
