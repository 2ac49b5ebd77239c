// Stand-in for Fabric Loader: not served by any registry these machines reach (see README).
package net.fabricmc.api;

/** A mod's client entrypoint, called once when the game starts. */
public interface ClientModInitializer {
    void onInitializeClient();
}
