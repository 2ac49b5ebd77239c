// Stand-in for Fabric Loader: not served by any registry these machines reach (see README).
package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;

/** A loaded mod. */
public record ModContainer(ModMetadata getMetadata) {
}
