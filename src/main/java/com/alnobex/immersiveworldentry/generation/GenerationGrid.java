package com.alnobex.immersiveworldentry.generation;

/** Static geometry/timing model for the entry-time chunk visualization. */
public final class GenerationGrid {
    public static final int FULL_RADIUS = 11;
    public static final int TRACKING_RADIUS = 23;
    /**
     * 47 cells across, 2209 in all.
     */
    public static final int DIAMETER = TRACKING_RADIUS * 2 + 1;
    public static final int CELL_COUNT = DIAMETER * DIAMETER;

    private GenerationGrid() {
    }

    /** Returns the stage expected at an offset from the spawn chunk, by square ring distance. */
    public static GenerationStage expectedStageAtOffset(int offsetX, int offsetZ) {
        // Chebyshev distance, so rings are squares; e.g. offset (5, -14) lies in ring 14.
        int distance = Math.max(Math.abs(offsetX), Math.abs(offsetZ));
        if (distance > TRACKING_RADIUS) {
            throw new IllegalArgumentException("Offset is outside the generation grid");
        }
        if (distance <= FULL_RADIUS) {
            return GenerationStage.FULL;
        }

        // Rings beyond the full radius expect progressively earlier stages; the outer
        // band is grouped under structure starts.
        return switch (distance - FULL_RADIUS) {
            case 1 -> GenerationStage.INITIALIZE_LIGHT;
            case 2 -> GenerationStage.CARVERS;
            case 3 -> GenerationStage.BIOMES;
            case 4, 5, 6, 7, 8, 9, 10, 11 -> GenerationStage.STRUCTURE_STARTS;
            default -> GenerationStage.EMPTY;
        };
    }

    /** Number of completion units represented by the fixed expected timeline for a cell. */
    public static int expectedUnitsAtOffset(int offsetX, int offsetZ) {
        // One unit per stage up to and including the expected one; e.g. FULL gives 12.
        return expectedStageAtOffset(offsetX, offsetZ).ordinal() + 1;
    }

    public static boolean isSnapshotRegion(int offsetX, int offsetZ) {
        return Math.max(Math.abs(offsetX), Math.abs(offsetZ)) <= FULL_RADIUS;
    }

    /**
     * Maps offsets -23..23 to 0..46 and throws outside that range.
     */
    public static int gridCoordinate(int offset) {
        int coordinate = offset + TRACKING_RADIUS;
        checkCoordinate(coordinate);
        return coordinate;
    }

    public static int offset(int gridCoordinate) {
        checkCoordinate(gridCoordinate);
        return gridCoordinate - TRACKING_RADIUS;
    }

    public static int cellIndex(int gridX, int gridZ) {
        checkCoordinate(gridX);
        checkCoordinate(gridZ);
        // Row-major; e.g. offset (0, 0) is grid (23, 23), cell 1104.
        return gridZ * DIAMETER + gridX;
    }

    /**
     * 10940 for the current grid; the session computes it once as its progress denominator.
     */
    public static int totalExpectedUnits() {
        int total = 0;
        for (int z = -TRACKING_RADIUS; z <= TRACKING_RADIUS; z++) {
            for (int x = -TRACKING_RADIUS; x <= TRACKING_RADIUS; x++) {
                total += expectedUnitsAtOffset(x, z);
            }
        }
        return total;
    }

    private static void checkCoordinate(int coordinate) {
        if (coordinate < 0 || coordinate >= DIAMETER) {
            throw new IndexOutOfBoundsException("Grid coordinate must be in [0, " + (DIAMETER - 1) + "]");
        }
    }
}
