// Stand-in for Fabric Loader: not served by any registry these machines reach (see README).
package net.fabricmc.api;

public interface ClientModInitializer {
}
