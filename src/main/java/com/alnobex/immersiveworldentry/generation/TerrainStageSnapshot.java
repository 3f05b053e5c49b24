/*
 * Pairs a chunk position with the surface sample captured at the NOISE or SURFACE generation
 * stage, and rejects nulls and any other stage at construction.
 */
package com.alnobex.immersiveworldentry.generation;

import java.util.Objects;

import net.minecraft.class_1923;

public record TerrainStageSnapshot(class_1923 chunk, GenerationStage stage, SurfaceSample surface) implements StageSnapshot {
    public TerrainStageSnapshot {
        Objects.requireNonNull(chunk, "chunk");
        Objects.requireNonNull(stage, "stage");
        Objects.requireNonNull(surface, "surface");
        if (stage != GenerationStage.NOISE && stage != GenerationStage.SURFACE) {
            throw new IllegalArgumentException("Terrain snapshot only supports NOISE and SURFACE");
        }
    }

    @Override
    public long estimatedBytes() {
        // Adds a flat 64 for this wrapper to the sample's own estimate, so a full sample reports
        // 1664 + 64 = 1728 bytes.
        return 64L + surface.estimatedBytes();
    }
}
