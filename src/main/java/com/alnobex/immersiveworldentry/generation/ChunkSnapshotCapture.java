/*
 * Builds the snapshot for a finished generation stage from a chunk. It first samples a 16x16
 * surface grid. For NOISE and SURFACE it wraps that grid alone; for CARVERS it adds a coarse
 * bitset probed below the surface; for FEATURES it adds packed positions and state ids found in a
 * band just under the surface. The carver and feature passes read heights from the SurfaceSample
 * built first, so captureSurface must run before them. Any other stage throws
 * IllegalArgumentException.
 */
package com.alnobex.immersiveworldentry.generation;

import java.util.Arrays;

import net.minecraft.class_1923;
import net.minecraft.class_1959;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2680;
import net.minecraft.class_2791;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_5742;
import net.minecraft.class_7924;

/**
 * Copies the fields of a generating chunk into immutable stage snapshots.
 */
final class ChunkSnapshotCapture {
    private static final int CAVE_HORIZONTAL_SAMPLES = 4;
    private static final int CAVE_VERTICAL_STEP = 4;
    private static final int FEATURE_SCAN_HEIGHT = 32;
    private static final int INITIAL_FEATURE_CAPACITY = 128;
    private static final int MAX_FEATURES = 4096;

    private ChunkSnapshotCapture() {
    }

    static StageSnapshot capture(class_3218 level, GenerationStage stage, class_2791 chunk) {
        SurfaceSample surface = captureSurface(level, chunk);
        class_1923 chunkPos = chunk.method_12004();
        return switch (stage) {
            case NOISE, SURFACE -> new TerrainStageSnapshot(chunkPos, stage, surface);
            case CARVERS -> captureCarvers(chunk, chunkPos, surface);
            case FEATURES -> captureFeatures(chunk, chunkPos, surface);
            default -> throw new IllegalArgumentException("Stage does not support snapshots: " + stage);
        };
    }

    private static SurfaceSample captureSurface(class_3218 level, class_2791 chunk) {
        short[] heights = new short[SurfaceSample.COLUMN_COUNT];
        int[] surfaceStates = new int[SurfaceSample.COLUMN_COUNT];
        int[] biomeIds = new int[SurfaceSample.BIOME_SAMPLE_COUNT];
        int minY = chunk.method_31607();
        class_1923 chunkPos = chunk.method_12004();
        int minBlockX = chunkPos.method_8326();
        int minBlockZ = chunkPos.method_8328();
        class_2338.class_2339 mutable = new class_2338.class_2339();

        for (int localZ = 0; localZ < 16; localZ++) {
            for (int localX = 0; localX < 16; localX++) {
                // Columns are stored row by row with z as the row, so local (3, 5) lands at index
                // 83.
                int index = localZ * 16 + localX;
                int height = chunk.method_12005(
                        class_2902.class_2903.field_13194,
                        localX,
                        localZ);
                // Heights are stored relative to the chunk bottom as unsigned shorts.
                heights[index] = (short) Math.max(0, Math.min(Short.MAX_VALUE * 2 + 1, height - minY));
                class_2680 state = chunk.method_8320(
                        mutable.method_10103(minBlockX + localX, Math.max(minY, height), minBlockZ + localZ));
                // Storing the int from method_9507 keeps only primitive data in the snapshot.
                surfaceStates[index] = class_2248.method_9507(state);
            }
        }

        class_2378<class_1959> biomeRegistry = level.method_30349()
                .method_30530(class_7924.field_41236);
        for (int quartZ = 0; quartZ < 4; quartZ++) {
            for (int quartX = 0; quartX < 4; quartX++) {
                // Each 4x4 cell is probed at its centre column, local 2, 6, 10 or 14.
                int localX = quartX * 4 + 2;
                int localZ = quartZ * 4 + 2;
                // Recovers the absolute height by adding minY back to the unsigned stored value.
                int height = minY + Short.toUnsignedInt(heights[localZ * 16 + localX]);
                class_1959 biome = chunk.method_16359(
                        class_5742.method_33100(minBlockX + localX),
                        class_5742.method_33100(height),
                        class_5742.method_33100(minBlockZ + localZ)).comp_349();
                // These ids use the same z-major order as the columns, four per row.
                biomeIds[quartZ * 4 + quartX] = biomeRegistry.method_10206(biome);
            }
        }
        return new SurfaceSample(minY, heights, surfaceStates, biomeIds);
    }

    private static CarverStageSnapshot captureCarvers(
            class_2791 chunk,
            class_1923 chunkPos,
            SurfaceSample surface) {
        // Ceiling division by the step: a value of 384 from method_31605 gives 96 samples, and 385
        // gives 97.
        int verticalSamples = (chunk.method_31605() + CAVE_VERTICAL_STEP - 1) / CAVE_VERTICAL_STEP;
        int bitCount = CAVE_HORIZONTAL_SAMPLES * CAVE_HORIZONTAL_SAMPLES * verticalSamples;
        // The length uses the same rounding as the check in CarverStageSnapshot's constructor, so
        // that check passes.
        long[] airBits = new long[(bitCount + Long.SIZE - 1) / Long.SIZE];
        class_2338.class_2339 mutable = new class_2338.class_2339();
        int minBlockX = chunkPos.method_8326();
        int minBlockZ = chunkPos.method_8328();
        int minY = chunk.method_31607();

        for (int quartZ = 0; quartZ < CAVE_HORIZONTAL_SAMPLES; quartZ++) {
            for (int quartX = 0; quartX < CAVE_HORIZONTAL_SAMPLES; quartX++) {
                int localX = quartX * 4 + 2;
                int localZ = quartZ * 4 + 2;
                int surfaceHeight = surface.heightAt(localX, localZ);
                for (int vertical = 0; vertical < verticalSamples; vertical++) {
                    // Each sample sits at offset 2 inside its 4-block step: with minY -64, sample
                    // 0 is y -62 and sample 1 is y -58.
                    int y = minY + vertical * CAVE_VERTICAL_STEP + 2;
                    // Sampling stops at the surface height, so bits at or above it stay clear.
                    if (y >= surfaceHeight) {
                        break;
                    }
                    if (chunk.method_8320(mutable.method_10103(minBlockX + localX, y, minBlockZ + localZ))
                            .method_26215()) {
                        // Uses the same bit layout that CarverStageSnapshot.isAir reads back.
                        int bitIndex = (quartZ * CAVE_HORIZONTAL_SAMPLES + quartX)
                                * verticalSamples + vertical;
                        airBits[bitIndex >>> 6] |= 1L << (bitIndex & 63);
                    }
                }
            }
        }
        return new CarverStageSnapshot(chunkPos, surface, verticalSamples, airBits);
    }

    private static FeatureStageSnapshot captureFeatures(
            class_2791 chunk,
            class_1923 chunkPos,
            SurfaceSample surface) {
        // The arrays start at 128 entries, double up to the 4096 cap, and are trimmed to count at
        // the end.
        int[] positions = new int[INITIAL_FEATURE_CAPACITY];
        int[] stateIds = new int[INITIAL_FEATURE_CAPACITY];
        int count = 0;
        int minY = chunk.method_31607();
        int maxY = chunk.method_31600();
        int minBlockX = chunkPos.method_8326();
        int minBlockZ = chunkPos.method_8328();
        class_2338.class_2339 mutable = new class_2338.class_2339();

        scan:
        for (int localZ = 0; localZ < 16; localZ++) {
            for (int localX = 0; localX < 16; localX++) {
                int surfaceY = surface.heightAt(localX, localZ);
                // The band covers at most 32 blocks ending at the surface: with surfaceY 70 it
                // scans y 39 through 70, clipped to minY below and maxY - 1 above.
                int startY = Math.max(minY, surfaceY - FEATURE_SCAN_HEIGHT + 1);
                int endY = Math.min(maxY - 1, surfaceY);
                for (int y = startY; y <= endY; y++) {
                    class_2680 state = chunk.method_8320(
                            mutable.method_10103(minBlockX + localX, y, minBlockZ + localZ));
                    // A block is recorded only if its own method_26215 check is false and
                    // isExposed finds a neighbour for which it is true.
                    if (state.method_26215() || !isExposed(
                            chunk,
                            mutable,
                            minBlockX,
                            minBlockZ,
                            localX,
                            localZ,
                            y,
                            maxY)) {
                        continue;
                    }
                    // The cap is checked before growth, so at most 4096 entries are kept and the
                    // whole scan stops at the first qualifying block beyond that.
                    if (count == MAX_FEATURES) {
                        break scan;
                    }
                    if (count == positions.length) {
                        // Doubling from 128 reaches 4096 after five steps; the min keeps the
                        // length at the cap.
                        int newLength = Math.min(MAX_FEATURES, positions.length << 1);
                        positions = Arrays.copyOf(positions, newLength);
                        stateIds = Arrays.copyOf(stateIds, newLength);
                    }
                    // Packed as x in bits 0-3, z in bits 4-7 and height above the chunk bottom from bit 8.
                    positions[count] = localX
                            | (localZ << 4)
                            | ((y - minY) << 8);
                    // The state id shares the index of its packed position; x 3, z 5 and 70 blocks
                    // above minY packed to 3 | 80 | 17920 = 18003.
                    stateIds[count] = class_2248.method_9507(state);
                    count++;
                }
            }
        }
        // The copies trim both arrays to count; a scan that finds nothing yields two zero-length
        // arrays.
        return new FeatureStageSnapshot(
                chunkPos,
                surface,
                Arrays.copyOf(positions, count),
                Arrays.copyOf(stateIds, count));
    }

    private static boolean isExposed(
            class_2791 chunk,
            class_2338.class_2339 mutable,
            int minBlockX,
            int minBlockZ,
            int localX,
            int localZ,
            int y,
            int maxY) {
        int worldX = minBlockX + localX;
        int worldZ = minBlockZ + localZ;
        // A position at or past the top bound counts as open without the block above it being
        // read.
        if (y + 1 >= maxY
                || chunk.method_8320(mutable.method_10103(worldX, y + 1, worldZ)).method_26215()) {
            return true;
        }
        // Horizontal neighbours are read only inside this chunk, so a block whose only open
        // neighbour lies across the chunk border is not recorded.
        if (localX > 0 && chunk.method_8320(mutable.method_10103(worldX - 1, y, worldZ)).method_26215()) {
            return true;
        }
        if (localX < 15 && chunk.method_8320(mutable.method_10103(worldX + 1, y, worldZ)).method_26215()) {
            return true;
        }
        if (localZ > 0 && chunk.method_8320(mutable.method_10103(worldX, y, worldZ - 1)).method_26215()) {
            return true;
        }
        return localZ < 15
                && chunk.method_8320(mutable.method_10103(worldX, y, worldZ + 1)).method_26215();
    }
}
