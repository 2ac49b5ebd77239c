// Stand-in for Fabric API: not served by any registry these machines reach (see README).
package net.fabricmc.fabric.api.client.rendering.v1.hud;

public class VanillaHudElements {
}
