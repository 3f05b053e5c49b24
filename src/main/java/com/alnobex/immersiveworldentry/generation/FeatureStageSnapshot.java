/*
 * Immutable record of sampled feature placements in one chunk, pairing each packed position with a
 * block-state id. Both arrays are cloned on the way in and on the way out, so callers cannot alter
 * the stored data. localX, localZ and y unpack positions, and estimatedBytes sizes the record for
 * SnapshotBudget.
 */
package com.alnobex.immersiveworldentry.generation;

import java.util.Objects;

import net.minecraft.class_1923;

/** Representative feature placements and block-state identifiers for a chunk. */
public record FeatureStageSnapshot(
        class_1923 chunk,
        SurfaceSample surface,
        int[] encodedPositions,
        int[] blockStateIds
) implements StageSnapshot {
    public FeatureStageSnapshot {
        Objects.requireNonNull(chunk, "chunk");
        Objects.requireNonNull(surface, "surface");
        Objects.requireNonNull(encodedPositions, "encodedPositions");
        Objects.requireNonNull(blockStateIds, "blockStateIds");
        // The arrays must match index for index, because blockStateId(i) belongs to
        // encodedPositions[i].
        if (encodedPositions.length != blockStateIds.length) {
            throw new IllegalArgumentException("Feature position and state arrays must have equal length");
        }
        encodedPositions = encodedPositions.clone();
        blockStateIds = blockStateIds.clone();
    }

    @Override
    public GenerationStage stage() {
        return GenerationStage.FEATURES;
    }

    public int[] encodedPositions() {
        return encodedPositions.clone();
    }

    public int[] blockStateIds() {
        return blockStateIds.clone();
    }

    public int featureCount() {
        return encodedPositions.length;
    }

    public int localX(int index) {
        // Bits 0-3 hold local x, bits 4-7 local z, and bits 8 and up the height above
        // minBuildHeight; for example, 0x1234 gives x 4, z 3 and y minBuildHeight + 18.
        return encodedPosition(index) & 0xF;
    }

    public int localZ(int index) {
        return (encodedPosition(index) >>> 4) & 0xF;
    }

    public int y(int index) {
        return surface.minBuildHeight() + (encodedPosition(index) >>> 8);
    }

    public int blockStateId(int index) {
        return blockStateIds[index];
    }

    @Override
    public long estimatedBytes() {
        // Counts 80 fixed bytes plus the surface sample plus 8 bytes per feature; ten features add
        // 80.
        return 80L + surface.estimatedBytes() + encodedPositions.length * 4L + blockStateIds.length * 4L;
    }

    private int encodedPosition(int index) {
        return encodedPositions[index];
    }
}
