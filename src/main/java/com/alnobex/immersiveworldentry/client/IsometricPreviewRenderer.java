/*
 * Draws the world-generation preview as an isometric grid of raised tiles over a sky-and-ground
 * backdrop. Each frame, render refreshes the tile cache when detail is on, paints the backdrop,
 * then builds every tile's three visible faces into one batched quad draw. A tile's height and
 * color come from its cached snapshot summary when one exists, else from StagePresentation, or
 * from a flat placeholder when not detailed. Recent stage changes tint or pulse the tile and fade
 * it in over STAGE_FADE_NANOS.
 */
package com.alnobex.immersiveworldentry.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.alnobex.immersiveworldentry.config.PreviewQuality;
import com.alnobex.immersiveworldentry.generation.EntryVisualizationSession;
import com.alnobex.immersiveworldentry.generation.GenerationGrid;
import com.alnobex.immersiveworldentry.generation.GenerationStage;

import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_757;

import org.joml.Matrix4f;

public final class IsometricPreviewRenderer implements PreviewRenderer {
    /**
     * A tile whose stage just changed ramps from 0.12 to full opacity over this span, 120 ms.
     */
    private static final long STAGE_FADE_NANOS = 120_000_000L;

    /**
     * Owns a background worker, so reset and close must be forwarded to it.
     */
    private final PreviewTileCache tileCache = new PreviewTileCache();

    @Override
    public void render(class_332 graphics, int width, int height,
                       EntryVisualizationSession session, float fade,
                       boolean detailed, boolean showChunkGrid,
                       PreviewQuality quality) {
        // The fade is clamped to 0..1 and used as the opacity for the backdrop and every tile. The
        // cache is only updated in detailed mode; without it, no snapshot visuals are used.
        float alpha = class_3532.method_15363(fade, 0.0F, 1.0F);
        if (detailed) {
            tileCache.update(session, quality);
        }
        renderNaturalBackdrop(graphics, width, height, alpha);
        graphics.method_51452();
        renderTiles(graphics, width, height, session, alpha, detailed, showChunkGrid);
    }

    private static void renderNaturalBackdrop(class_332 graphics, int width,
                                               int height, float alpha) {
        // Example: height 400 puts the horizon at 228. The max keeps it at least 1 on tiny
        // screens.
        int horizon = Math.max(1, height * 57 / 100);
        graphics.method_25296(0, 0, width, horizon,
                withAlpha(0x7796B8, alpha), withAlpha(0xC4D1D3, alpha));
        graphics.method_25296(0, horizon, width, height,
                withAlpha(0x70827C, alpha), withAlpha(0x26323A, alpha));
        // A band straddling the horizon, 18 px above to 24 px below, softens the seam. Its top
        // color carries its own alpha byte, which withAlpha scales rather than replaces.
        graphics.method_25296(0, Math.max(0, horizon - 18), width,
                Math.min(height, horizon + 24),
                withAlpha(0x63DFE7DA, alpha), withAlpha(0x3C4A4F, alpha));
    }

    private void renderTiles(class_332 graphics, int width, int height,
                              EntryVisualizationSession session, float fade,
                              boolean detailed, boolean showChunkGrid) {
        // The session diameter is clamped to 1..GenerationGrid.DIAMETER, and the same clamped
        // value indexes the tile cache.
        int diameter = class_3532.method_15340(session.diameter(), 1, GenerationGrid.DIAMETER);
        // Tiles shrink to fit the width but stay within 5..13 px. Example: width 800 and diameter
        // 33 give 800/51.15 ≈ 15.6, which is capped to 13. Height is half the width for the 2:1
        // isometric diamond.
        float tileW = class_3532.method_15363(width / (diameter * 1.55F), 5.0F, 13.0F);
        float tileH = tileW * 0.5F;
        float centerX = width * 0.5F;
        float landscapeY = height * 0.27F;
        long now = System.nanoTime();
        Matrix4f pose = graphics.method_51448().method_23760().method_23761();

        // Depth testing is off, so overlap is resolved purely by draw order in the loop below. It
        // is turned back on after the batch is drawn.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        RenderSystem.setShader(class_757::method_34540);
        class_287 builder = class_289.method_1348().method_1349();
        builder.method_1328(class_293.class_5596.field_27382, class_290.field_1576);

        // Walks anti-diagonals, x+z = depth, from back to front, so nearer tiles paint over
        // farther ones. minX and maxX keep gridZ inside 0..diameter-1. Example: diameter 3 at
        // depth 3 gives only (1,2) and (2,1).
        for (int depth = 0; depth <= (diameter - 1) * 2; depth++) {
            int minX = Math.max(0, depth - diameter + 1);
            int maxX = Math.min(diameter - 1, depth);
            for (int gridX = minX; gridX <= maxX; gridX++) {
                int gridZ = depth - gridX;
                // In non-detailed mode the stage stays null, so the tile is flat and colored
                // 0x344655. applyStageEffect then returns that color unchanged, and stageAlpha
                // dims the tile to 0.38.
                GenerationStage stage = detailed ? session.stageAt(gridX, gridZ) : null;
                PreviewTileCache.TileVisual visual = detailed
                        ? tileCache.visualAt(gridX, gridZ, diameter) : null;
                float tileHeight = visual == null
                        ? (detailed ? StagePresentation.height(stage) : 0.0F)
                        : snapshotHeight(stage, visual);
                // Grid X moves down-right and Z moves down-left. Subtracting tileHeight lifts
                // taller tiles up the screen.
                float screenX = centerX + (gridX - gridZ) * tileW * 0.5F;
                float screenY = landscapeY + (gridX + gridZ) * tileH * 0.5F - tileHeight;
                int color = visual == null
                        ? (detailed ? StagePresentation.color(stage) : 0x344655)
                        : snapshotColor(stage, visual);
                // The change time drives both the per-stage tint pulse and the fade-in.
                long changedAt = session.stageChangedAtNanos(gridX, gridZ);
                color = applyStageEffect(color, stage, changedAt, now);
                float tileFade = fade * stageAlpha(changedAt, now, stage);
                // The chunk-grid lattice is left off tiles that reached FULL.
                drawTile(builder, pose, screenX, screenY, tileW, tileH, tileHeight,
                        color, tileFade, showChunkGrid && stage != GenerationStage.FULL);
            }
        }

        // Every tile's quads go out in this single draw call.
        class_286.method_43433(builder.method_1326());
        RenderSystem.enableDepthTest();
    }

    private static float snapshotHeight(GenerationStage stage,
                                         PreviewTileCache.TileVisual visual) {
        // Example: averageSurfaceY 78 and featureDensity 0.5 give 3 + 1.05 + 1 = 5.05. Surface
        // offset is clamped to -2..9, and the result never drops below the stage's own height.
        float baseline = 3.0F
                + class_3532.method_15363((visual.averageSurfaceY() - 48.0F) * 0.035F, -2.0F, 9.0F)
                + visual.featureDensity() * 2.0F;
        return Math.max(StagePresentation.height(stage), baseline);
    }

    private static int snapshotColor(GenerationStage stage,
                                      PreviewTileCache.TileVisual visual) {
        int color = visual.surfaceColor();
        if (stage == GenerationStage.CARVERS) {
            // During CARVERS, cave density darkens the surface color, by at most 32%. Example:
            // density 0.1 gives a multiplier of 0.82.
            color = shade(color, 1.0F - Math.min(0.32F, visual.caveDensity() * 1.8F));
        } else if (stage != null && stage.ordinal() >= GenerationStage.FEATURES.ordinal()) {
            // For FEATURES and any stage declared after it in the enum, the green channel is
            // raised by up to 28 in proportion to feature density. Example: density 0.5 adds 14,
            // capped at 255.
            int greenBoost = class_3532.method_15340((int) (visual.featureDensity() * 28.0F), 0, 28);
            int green = class_3532.method_15340(((color >> 8) & 0xFF) + greenBoost, 0, 255);
            color = (color & 0xFF00FF) | (green << 8);
        }
        return color;
    }

    private static int applyStageEffect(int base, GenerationStage stage,
                                         long changedAt, long now) {
        if (stage == null) {
            return base;
        }
        // An unknown change time (0 or less) counts as age 0, so pulsing stages start mid-wave.
        float age = changedAt <= 0L ? 0.0F : (now - changedAt) / 1_000_000_000.0F;
        return switch (stage) {
            case STRUCTURE_STARTS -> mix(base, 0xB6A982, 0.34F);
            case STRUCTURE_REFERENCES -> mix(base, 0x91A99E, 0.42F);
            case INITIALIZE_LIGHT -> shade(base, 0.92F + 0.12F * wave(age));
            case LIGHT -> shade(base, 1.0F + 0.16F * wave(age));
            case SPAWN -> mix(base, 0xC99070, 0.18F + 0.16F * wave(age));
            default -> base;
        };
    }

    private static float wave(float ageSeconds) {
        // Oscillates within 0..1 with a period of 2/3 s, and starts at 0.5 when the age is 0.
        return 0.5F + 0.5F * (float) Math.sin(ageSeconds * Math.PI * 3.0D);
    }

    private static int mix(int from, int to, float amount) {
        // Blends each RGB channel linearly. The alpha byte is dropped, so the result is plain RGB.
        float t = class_3532.method_15363(amount, 0.0F, 1.0F);
        int red = class_3532.method_48781(t, (from >> 16) & 0xFF, (to >> 16) & 0xFF);
        int green = class_3532.method_48781(t, (from >> 8) & 0xFF, (to >> 8) & 0xFF);
        int blue = class_3532.method_48781(t, from & 0xFF, to & 0xFF);
        return (red << 16) | (green << 8) | blue;
    }

    private static void drawTile(class_287 builder, Matrix4f pose, float x, float y,
                                  float width, float height, float tileHeight,
                                  int color, float alpha, boolean chunkGridTile) {
        float halfW = width * 0.5F;
        float halfH = height * 0.5F;
        // Side faces extend 72% of the tile height below the top, but at least 2 px, so flat tiles
        // still show an edge. The left face is shaded darker than the right.
        float bottom = y + Math.max(2.0F, tileHeight * 0.72F);
        int sideLeft = shade(color, 0.62F);
        int sideRight = shade(color, 0.76F);
        int top = chunkGridTile ? shade(color, 1.08F) : color;

        quad(builder, pose, x - halfW, y, x - halfW, bottom, x, bottom + halfH, x, y + halfH, sideLeft, alpha);
        quad(builder, pose, x, y + halfH, x, bottom + halfH, x + halfW, bottom, x + halfW, y, sideRight, alpha);
        // Chunk-grid tiles get a slightly brighter top that is inset by up to 0.7 px. The backdrop
        // or the sides then show through as grid lines. Example: tileW 13 gives halfH 3.25, so
        // 0.715 is capped to 0.7.
        float lattice = chunkGridTile ? Math.min(0.7F, halfH * 0.22F) : 0.0F;
        quad(builder, pose, x, y - halfH + lattice, x - halfW + lattice, y,
                x, y + halfH - lattice, x + halfW - lattice, y, top, alpha);
    }

    private static void quad(class_287 builder, Matrix4f pose,
                              float x1, float y1, float x2, float y2,
                              float x3, float y3, float x4, float y4,
                              int rgb, float alpha) {
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        // Float alpha becomes a byte clamped to 0..255. All four vertices share one color.
        int a = class_3532.method_15340((int) (alpha * 255.0F), 0, 255);
        builder.method_22918(pose, x1, y1, 0.0F).method_1336(r, g, b, a).method_1344();
        builder.method_22918(pose, x2, y2, 0.0F).method_1336(r, g, b, a).method_1344();
        builder.method_22918(pose, x3, y3, 0.0F).method_1336(r, g, b, a).method_1344();
        builder.method_22918(pose, x4, y4, 0.0F).method_1336(r, g, b, a).method_1344();
    }

    private static float stageAlpha(long changedAt, long now, GenerationStage stage) {
        // A null stage means not yet generated and is drawn dimmed at 0.38. A stage with no change
        // time is shown fully opaque.
        if (stage == null || changedAt <= 0L) {
            return stage == null ? 0.38F : 1.0F;
        }
        // Example: 60 ms after a change, 60/120 = 0.5. The 0.12 floor keeps a just-changed tile
        // faintly visible.
        return class_3532.method_15363((now - changedAt) / (float) STAGE_FADE_NANOS, 0.12F, 1.0F);
    }

    private static int shade(int color, float multiplier) {
        // Multipliers above 1 brighten and below 1 darken. Each channel is clamped to 0..255 and
        // any alpha byte is dropped.
        int red = class_3532.method_15340((int) (((color >> 16) & 0xFF) * multiplier), 0, 255);
        int green = class_3532.method_15340((int) (((color >> 8) & 0xFF) * multiplier), 0, 255);
        int blue = class_3532.method_15340((int) ((color & 0xFF) * multiplier), 0, 255);
        return (red << 16) | (green << 8) | blue;
    }

    private static int withAlpha(int color, float alpha) {
        // A zero alpha byte is treated as fully opaque, so plain 0xRRGGBB colors work. Example:
        // 0x63 at alpha 0.5 becomes 49.
        int originalAlpha = color >>> 24;
        if (originalAlpha == 0) {
            originalAlpha = 255;
        }
        int newAlpha = class_3532.method_15340((int) (originalAlpha * alpha), 0, 255);
        return (newAlpha << 24) | (color & 0x00FFFFFF);
    }

    @Override
    public void reset() {
        tileCache.reset();
    }

    @Override
    public void close() {
        tileCache.close();
    }
}
