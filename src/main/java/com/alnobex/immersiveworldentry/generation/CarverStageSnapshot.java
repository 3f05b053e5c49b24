/*
 * Immutable carver-stage snapshot that pairs a surface sample with a bitset of sixteen columns of
 * verticalSamples bits each. The array is copied on the way in and on the way out, so callers
 * cannot change the stored bits.
 */
package com.alnobex.immersiveworldentry.generation;

import java.util.Objects;

import net.minecraft.class_1923;

/**
 * Cave air occupancy on a coarse 4x4 horizontal grid with a number of vertical samples per column,
 * stored as a bitset.
 */
public record CarverStageSnapshot(
        class_1923 chunk,
        SurfaceSample surface,
        int verticalSamples,
        long[] caveAirBits) implements StageSnapshot {
    public CarverStageSnapshot {
        Objects.requireNonNull(chunk, "chunk");
        Objects.requireNonNull(surface, "surface");
        Objects.requireNonNull(caveAirBits, "caveAirBits");
        if (verticalSamples <= 0) {
            throw new IllegalArgumentException("Vertical sample count must be positive");
        }
        // Ceiling division: 96 samples give 1536 bits, exactly 24 words, and 97 give 1552 bits,
        // rounded up to 25.
        int requiredWords = ((16 * verticalSamples) + Long.SIZE - 1)
                / Long.SIZE;
        if (caveAirBits.length != requiredWords) {
            throw new IllegalArgumentException("Unexpected cave occupancy array length");
        }
        caveAirBits = caveAirBits.clone();
    }

    @Override
    public GenerationStage stage() {
        return GenerationStage.CARVERS;
    }

    public long[] caveAirBits() {
        return caveAirBits.clone();
    }

    public boolean isAir(int quartX, int quartZ, int verticalSample) {
        if ((quartX | quartZ | verticalSample) < 0
                || quartX >= 4
                || quartZ >= 4
                || verticalSample >= verticalSamples) {
            throw new IndexOutOfBoundsException("Cave sample coordinate is out of bounds");
        }
        // Column index quartZ*4+quartX times verticalSamples, plus the sample; with 96 samples,
        // quartX 1, quartZ 2 and sample 3 give bit 867, which is word 13, bit 35.
        int bitIndex = (quartZ * 4 + quartX)
                * verticalSamples + verticalSample;
        return (caveAirBits[bitIndex >>> 6] & (1L << (bitIndex & 63))) != 0L;
    }

    @Override
    public long estimatedBytes() {
        return 80L + surface.estimatedBytes() + caveAirBits.length * 8L;
    }
}
