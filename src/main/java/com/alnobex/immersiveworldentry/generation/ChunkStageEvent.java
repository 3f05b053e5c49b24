package com.alnobex.immersiveworldentry.generation;

import java.util.Objects;

import net.minecraft.class_1923;

import org.jetbrains.annotations.Nullable;

/**
 * A chunk generation stage completion. The optional snapshot is immutable and must belong to the
 * same chunk and stage.
 */
public record ChunkStageEvent(
        class_1923 chunk,
        GenerationStage stage,
        long completedAtNanos,
        @Nullable StageSnapshot snapshot) {
    public ChunkStageEvent {
        Objects.requireNonNull(chunk, "chunk");
        Objects.requireNonNull(stage, "stage");
        // Zero is reserved as a sentinel, so a completion time of exactly zero is rejected.
        if (completedAtNanos == 0L) {
            throw new IllegalArgumentException("Completion time cannot use the zero sentinel");
        }
        // A snapshot from another chunk or another stage is refused, while a null snapshot is
        // allowed.
        if (snapshot != null && (!snapshot.chunk().equals(chunk) || snapshot.stage() != stage)) {
            throw new IllegalArgumentException("Snapshot does not belong to this event");
        }
    }

    public @Nullable StageSnapshot snapshot() {
        return snapshot;
    }
}
