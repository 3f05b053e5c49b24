package com.alnobex.immersiveworldentry.generation;

import java.util.Objects;

import net.minecraft.class_2806;

import org.jetbrains.annotations.Nullable;

/**
 * Generation completions tracked for the entry grid. The ordinal order decides
 * whether an event is within the stage expected for a cell.
 */
public enum GenerationStage {
    /**
     * Order matters: session masks, stored arrays and ring expectations all use ordinals, and
     * fromChunkStatus maps status indices by position.
     */
    EMPTY,
    STRUCTURE_STARTS,
    STRUCTURE_REFERENCES,
    BIOMES,
    NOISE,
    SURFACE,
    CARVERS,
    FEATURES,
    INITIALIZE_LIGHT,
    LIGHT,
    SPAWN,
    FULL;

    private static final GenerationStage[] VALUES = values();

    /** Maps a chunk status by its index, or returns null if the index is out of range. */
    @Nullable
    public static GenerationStage fromChunkStatus(class_2806 status) {
        Objects.requireNonNull(status, "status");
        int index = status.method_16559();
        return index >= 0 && index < VALUES.length ? VALUES[index] : null;
    }

    public static GenerationStage fromOrdinal(int ordinal) {
        if (ordinal < 0 || ordinal >= VALUES.length) {
            throw new IllegalArgumentException("Invalid generation stage ordinal: " + ordinal);
        }
        return VALUES[ordinal];
    }

    /** Stages whose bounded results are worth preserving for inspection. */
    public boolean capturesSnapshot() {
        // Only these stages capture snapshots; other stages record just their time.
        return this == NOISE || this == SURFACE || this == CARVERS || this == FEATURES;
    }
}
