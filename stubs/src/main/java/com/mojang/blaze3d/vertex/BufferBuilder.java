// Stand-in for Blaze3D (Minecraft 26.x): not served by any registry these machines reach (see README).
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/** Collects vertices: position, colour and uv, in the order they were added. */
public class BufferBuilder implements VertexConsumer {
    public record Vertex(float x, float y, float z, int color, float u, float v) {
    }

    public final List<Vertex> vertices = new ArrayList<>();

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        vertices.add(new Vertex(x, y, z, -1, 0f, 0f));
        return this;
    }

    @Override
    public VertexConsumer setColor(int argb) {
        Vertex v = vertices.removeLast();
        vertices.add(new Vertex(v.x(), v.y(), v.z(), argb, v.u(), v.v()));
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        Vertex last = vertices.removeLast();
        vertices.add(new Vertex(last.x(), last.y(), last.z(), last.color(), u, v));
        return this;
    }
}
