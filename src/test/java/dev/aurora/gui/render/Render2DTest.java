package dev.aurora.gui.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder;

import java.io.File;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.state.gui.GuiRenderState;

import org.junit.jupiter.api.Test;

class Render2DTest {

    private static List<BufferBuilder.Vertex> vertices(Object element) {
        BufferBuilder buffer = new BufferBuilder();
        ((ShapeState) element).buildVertices(buffer);
        return buffer.vertices;
    }

    @Test
    void shapesReachTheFrameAsColouredVertices() {
        Minecraft mc = new Minecraft(new File("."));
        GuiRenderState frame = new GuiRenderState();
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(mc, frame, 0, 0);
        g.pose().translate(10, 20);
        Render2D.rect(g, 0, 0, 30, 40, 0xFF00FF00);
        Render2D.triangle(g, 0, 0, 8, 0, 0, 8, 0xFFFF0000);
        int b = 0xFF0000FF;
        Render2D.batch().rect(0, 0, 4, 4, b, b, b, b).rect(5, 5, 4, 4, b, b, b, b).submit(g);

        assertEquals(3, frame.drawn.size());
        List<BufferBuilder.Vertex> rect = vertices(frame.drawn.get(0));
        assertEquals(4, rect.size());
        assertTrue(rect.stream().allMatch(v -> v.color() == 0xFF00FF00));
        assertEquals(10f, rect.get(0).x());
        assertEquals(60f, rect.get(1).y());
        assertEquals(new ScreenRectangle(10, 20, 30, 40), ((ShapeState) frame.drawn.get(0)).bounds());
        assertEquals(4, vertices(frame.drawn.get(1)).size());
        assertEquals(8, vertices(frame.drawn.get(2)).size());

        g.scissorStack.push(new ScreenRectangle(500, 500, 10, 10));
        Render2D.roundRect(g, 0, 0, 30, 30, 4, 0xFFFFFFFF);
        assertEquals(3, frame.drawn.size());
    }
}
