// Stand-in for Fabric API: not served by any registry these machines reach (see README).
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

public class ClientLifecycleEvents {
}
