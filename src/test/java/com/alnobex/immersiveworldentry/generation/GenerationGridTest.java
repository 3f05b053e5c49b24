/*
 * Checks GenerationGrid.expectedStageAtOffset against a table of the stage each square ring of
 * chunk offsets expects, and that offsets past ring 23 are rejected.
 */
package com.alnobex.immersiveworldentry.generation;

import static com.alnobex.immersiveworldentry.generation.GenerationStage.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class GenerationGridTest {
    /**
     * Ring to expected stage: FULL through ring 11, then INITIALIZE_LIGHT, CARVERS, BIOMES,
     * STRUCTURE_STARTS through ring 22 and EMPTY at 23.
     */
    private static GenerationStage[] ringStages() {
        GenerationStage[] rings = new GenerationStage[24];
        for (int ring = 0; ring <= 23; ring++) {
            rings[ring] = ring <= 11 ? FULL : ring == 12 ? INITIALIZE_LIGHT : ring == 13 ? CARVERS
                    : ring == 14 ? BIOMES : ring <= 22 ? STRUCTURE_STARTS : EMPTY;
        }
        return rings;
    }

    @Test
    void ringsAreSquaresWithTheirExpectedStagesAndNothingBeyond() {
        GenerationStage[] rings = ringStages();
        // A ring holds the offsets whose larger absolute coordinate equals it, so (3, -7) lies on
        // ring 7; checked here along the +x and -z sides.
        for (int ring = 0; ring <= 23; ring++) {
            // Every side and corner of the square ring expects the same stage.
            for (int along = -ring; along <= ring; along++) {
                assertEquals(rings[ring], GenerationGrid.expectedStageAtOffset(ring, along), ring + "," + along);
                assertEquals(rings[ring], GenerationGrid.expectedStageAtOffset(along, -ring), along + "," + -ring);
            }
        }
        // Each pair has a coordinate of size 24 or more, past ring 23, so each must throw
        // IllegalArgumentException.
        for (int[] outside : new int[][] {{24, 0}, {0, -24}, {-24, 24}, {3, 100}}) {
            assertThrows(IllegalArgumentException.class,
                    () -> GenerationGrid.expectedStageAtOffset(outside[0], outside[1]));
        }
    }
}
