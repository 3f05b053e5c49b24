/*
 * Holds a compact per-chunk terrain summary with 256 column heights, 256 surface state ids and 16
 * biome ids on a 4x4 grid. The constructor checks array lengths and copies every array, and each
 * array accessor returns a fresh copy, so no caller can change a sample after it is built. Point
 * lookups go through a bounds-checked row-major index of z times width plus x.
 */
package com.alnobex.immersiveworldentry.generation;

import java.util.Objects;

/**
 * Compact block-free terrain surface sample of one chunk. Heights are stored as
 * unsigned 16-bit offsets from minBuildHeight, one per column, together with a
 * surface state id per column and a 4x4 grid of quart biome ids.
 */
public record SurfaceSample(
        int minBuildHeight,
        short[] heightOffsets,
        int[] surfaceStateIds,
        int[] biomeIds
) {
    public static final int COLUMN_COUNT = 16 * 16;
    public static final int BIOME_SAMPLE_COUNT = 4 * 4;

    public SurfaceSample {
        Objects.requireNonNull(heightOffsets, "heightOffsets");
        Objects.requireNonNull(surfaceStateIds, "surfaceStateIds");
        Objects.requireNonNull(biomeIds, "biomeIds");
        // Both column arrays must hold exactly 256 entries, so a sample always covers a full 16x16
        // chunk; a null array fails earlier with a NullPointerException naming the component.
        if (heightOffsets.length != COLUMN_COUNT || surfaceStateIds.length != COLUMN_COUNT) {
            throw new IllegalArgumentException("Surface arrays must contain 256 columns");
        }
        if (biomeIds.length != BIOME_SAMPLE_COUNT) {
            throw new IllegalArgumentException("Biome array must contain 16 quart samples");
        }
        // The copies are taken after validation, so later writes to the caller's arrays can't
        // change this record; the record's generated equals and hashCode still compare these
        // arrays by reference.
        heightOffsets = heightOffsets.clone();
        surfaceStateIds = surfaceStateIds.clone();
        biomeIds = biomeIds.clone();
    }

    /** Returns a defensive copy. */
    public short[] heightOffsets() {
        return heightOffsets.clone();
    }

    /** Returns a defensive copy. */
    public int[] surfaceStateIds() {
        return surfaceStateIds.clone();
    }

    /** Returns a defensive copy. */
    public int[] biomeIds() {
        return biomeIds.clone();
    }

    public int heightAt(int localX, int localZ) {
        // Offsets are read unsigned, so a stored short of -1 counts as 65535; with minBuildHeight
        // -64 and a raw offset of 134, the result is height 70.
        return minBuildHeight + Short.toUnsignedInt(heightOffsets[columnIndex(localX, localZ)]);
    }

    public int surfaceStateIdAt(int localX, int localZ) {
        return surfaceStateIds[columnIndex(localX, localZ)];
    }

    public int biomeIdAtQuart(int quartX, int quartZ) {
        // OR-ing the two coordinates gives a negative value exactly when either one is negative,
        // so a single test covers both lower bounds.
        if ((quartX | quartZ) < 0 || quartX >= 4 || quartZ >= 4) {
            throw new IndexOutOfBoundsException("Quart coordinates must be in [0, 3]");
        }
        return biomeIds[quartZ * 4 + quartX];
    }

    /**
     * Counts the array payloads, 256*2 + 256*4 + 16*4 = 1600 bytes, plus a flat 64, for a total of
     * 1664; this is an estimate, not a measured size.
     */
    public long estimatedBytes() {
        return 64L
                + heightOffsets.length * (long) Short.BYTES
                + surfaceStateIds.length * (long) Integer.BYTES
                + biomeIds.length * (long) Integer.BYTES;
    }

    private static int columnIndex(int localX, int localZ) {
        if ((localX | localZ) < 0 || localX >= 16 || localZ >= 16) {
            throw new IndexOutOfBoundsException("Local coordinates must be in [0, 15]");
        }
        // Row-major order: x 3, z 2 maps to 2*16+3 = 35.
        return localZ * 16 + localX;
    }

}
