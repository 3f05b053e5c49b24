// Stand-in for the game's BufferUploader: fills each quad of a finished buffer into the frame being
// drawn, with the vertex colour of its first corner, blended by alpha when blending is on. Like the
// game with its default back-face culling, it drops quads wound clockwise on screen.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

public final class class_286 {
    static class_332 target;

    private class_286() {
    }

    public static void method_43433(class_287.class_7433 buffer) {
        if (RenderSystem.shader() == null) {
            throw new IllegalStateException("No shader set");
        }
        List<float[]> vertices = buffer.vertices();
        for (int first = 0; first + 3 < vertices.size(); first += 4) {
            List<float[]> quad = vertices.subList(first, first + 4);
            if (!backFacing(quad)) {
                fillQuad(quad);
            }
        }
    }

    private static void fillQuad(List<float[]> corners) {
        target.countQuad();
        float[] color = corners.get(0);
        int alpha = RenderSystem.blending() ? (int) color[5] : 255;
        int argb = alpha << 24 | (int) color[2] << 16 | (int) color[3] << 8 | (int) color[4];
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (float[] corner : corners) {
            minX = Math.min(minX, corner[0]);
            maxX = Math.max(maxX, corner[0]);
            minY = Math.min(minY, corner[1]);
            maxY = Math.max(maxY, corner[1]);
        }
        for (int y = (int) Math.floor(minY); y <= (int) Math.ceil(maxY); y++) {
            for (int x = (int) Math.floor(minX); x <= (int) Math.ceil(maxX); x++) {
                if (inside(corners, x + 0.5F, y + 0.5F)) {
                    target.blend(x, y, argb);
                }
            }
        }
    }

    /** Twice the signed area with y pointing down: above 0 for a quad wound clockwise on screen. */
    private static boolean backFacing(List<float[]> corners) {
        float area = 0;
        for (int index = 0; index < 4; index++) {
            float[] from = corners.get(index);
            float[] to = corners.get((index + 1) % 4);
            area += from[0] * to[1] - to[0] * from[1];
        }
        return area > 0;
    }

    /** Inside a convex quad of either winding: on the same side of all four edges. */
    private static boolean inside(List<float[]> corners, float x, float y) {
        boolean positive = false;
        boolean negative = false;
        for (int index = 0; index < 4; index++) {
            float[] from = corners.get(index);
            float[] to = corners.get((index + 1) % 4);
            float cross = (to[0] - from[0]) * (y - from[1]) - (to[1] - from[1]) * (x - from[0]);
            positive |= cross > 0;
            negative |= cross < 0;
        }
        return !(positive && negative);
    }
}
