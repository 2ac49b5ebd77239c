// Stand-in for Fabric API: not served by any registry these machines reach (see README).
package net.fabricmc.fabric.api.networking.v1;

/** Sends mod packets over a connection; this stand-in has no mod packets, so it carries nothing. */
public interface PacketSender {
}
