// Stand-in for authlib: not served by any registry these machines reach (see README).
package com.mojang.authlib;

public class GameProfile {
}
