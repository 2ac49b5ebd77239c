// Stand-in for Blaze3D (Minecraft 26.x): not served by any registry these machines reach (see README).
package com.mojang.blaze3d;

public class Blaze3D {
}
