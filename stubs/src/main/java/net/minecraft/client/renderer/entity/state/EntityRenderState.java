// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.renderer.entity.state;

import java.util.ArrayList;
import java.util.List;

public class EntityRenderState {
    public String entityType = "";
    public double x;
    public double y;
    public double z;
    public int outlineColor;
    public final List<Object> shadowPieces = new ArrayList<>();
}
