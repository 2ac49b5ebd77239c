// Stand-in for the Realms client (Minecraft 26.x): not served by any registry these machines reach (see README).
package com.mojang.realmsclient.client;

public class RealmsClient {
}
