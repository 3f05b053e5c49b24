package com.alnobex.immersiveworldentry.generation;

import net.minecraft.class_1923;

/** Bounded immutable data retained for one generation stage of one chunk. */
public sealed interface StageSnapshot permits TerrainStageSnapshot, CarverStageSnapshot, FeatureStageSnapshot {
    class_1923 chunk();

    GenerationStage stage();

    SurfaceSample surface();

    /**
     * Must not change over a snapshot's life, since reserve and release each call it.
     */
    long estimatedBytes();
}
