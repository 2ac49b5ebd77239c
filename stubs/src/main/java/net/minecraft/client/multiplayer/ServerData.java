// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.multiplayer;

/** A server entry: its name, address and what kind of server it is. */
public class ServerData {
    public enum Type { LAN, REALM, OTHER }

    public String name;
    public String ip;
    private final Type type;

    public ServerData(String name, String ip, Type type) {
        this.name = name;
        this.ip = ip;
        this.type = type;
    }

    public boolean isRealm() {
        return type == Type.REALM;
    }

    public boolean isLan() {
        return type == Type.LAN;
    }
}
