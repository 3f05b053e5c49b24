/*
 * Builds one hand-made chunk and checks what ChunkSnapshotCapture.capture keeps of it at three
 * stages: the SURFACE sample of top heights, top block ids and quart biomes, the CARVERS grid of
 * air samples, and the FEATURES list of exposed blocks. Each test takes a fresh chunk from
 * chunk(), so no test sees another's edits, while all three share one LEVEL.
 */
package com.alnobex.immersiveworldentry.generation;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2791;
import net.minecraft.class_2794;
import net.minecraft.class_3218;

import org.junit.jupiter.api.Test;

class ChunkSnapshotCaptureTest {
    /**
     * Built once and shared by the three tests; the chunk under test comes from chunk(), not from
     * this level.
     */
    private static final class_3218 LEVEL =
            new class_3218(null, class_1937.OVERWORLD, new class_2794(1L, false), Path.of("target", "no-chunks"));

    /**
     * Stone up to y 60 over the whole chunk, an oak log standing on it at (5, 61..64, 7), air at
     * (2, -62, 2), (6, 10, 10) and (9, 50, 9), and desert at biome quart (1, 2), plains elsewhere.
     */
    private static class_2791 chunk() {
        // Chunk (2, -3); the surface test checks that the snapshot keeps this position.
        class_2791 chunk = new class_2791(new class_1923(2, -3));
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                // Filling from MIN_Y up to 60 makes 60 the top height of every column but the
                // log's.
                for (int y = class_2791.MIN_Y; y <= 60; y++) {
                    chunk.setBlock(x, y, z, class_2248.STONE);
                }
                // x / 4 and z / 4 map the 16 x 16 columns onto 4 x 4 biome quarts, so each quart
                // is set 16 times to the same biome.
                chunk.setBiome(x / 4, z / 4, class_2794.PLAINS);
            }
        }
        // The log raises column (5, 7) to height 64 and covers its stone top, which is why the
        // feature count has 255 stone tops, not 256.
        for (int y = 61; y <= 64; y++) {
            chunk.setBlock(5, y, 7, class_2248.OAK_LOG);
        }
        // Each pocket replaces one stone block: x 2 and z 2 are block 2 of quart 0, and -62 is
        // sample 0, so the carver grid sees this one.
        chunk.setBlock(2, -62, 2, class_2248.AIR);
        // x 6 and z 10 are block 2 of quarts 1 and 2, and (10 + 62) / 4 = 18, so this is sample
        // (1, 2, 18).
        chunk.setBlock(6, 10, 10, class_2248.AIR);
        // x 9 is block 1 of quart 2, off the sample columns, so the carver grid misses it, but at
        // 10 below the surface it counts as exposed for features.
        chunk.setBlock(9, 50, 9, class_2248.AIR);
        // Set after the loop, so only quart (1, 2) turns desert.
        chunk.setBiome(1, 2, class_2794.DESERT);
        return chunk;
    }

    /**
     * Raw state id of a block's default state, the form the snapshots store.
     */
    private static int id(class_2248 block) {
        return class_2248.method_9507(block.defaultState());
    }

    @Test
    void surfaceSampleHoldsTopBlocksHeightsAndBiomes() {
        StageSnapshot snapshot = ChunkSnapshotCapture.capture(LEVEL, GenerationStage.SURFACE, chunk());
        assertEquals(new class_1923(2, -3), snapshot.chunk());
        assertEquals(GenerationStage.SURFACE, snapshot.stage());
        SurfaceSample surface = snapshot.surface();
        assertEquals(60, surface.heightAt(0, 0));
        assertEquals(60, surface.heightAt(15, 9));
        // The top log at y 64, not the stone at 60, sets this column's height and surface block.
        assertEquals(64, surface.heightAt(5, 7));
        assertEquals(id(class_2248.STONE), surface.surfaceStateIdAt(15, 9));
        assertEquals(id(class_2248.OAK_LOG), surface.surfaceStateIdAt(5, 7));
        // Biome ids are indices in the generator's BIOMES registry.
        int desert = class_2794.BIOMES.method_10206(class_2794.DESERT);
        int plains = class_2794.BIOMES.method_10206(class_2794.PLAINS);
        assertEquals(desert, surface.biomeIdAtQuart(1, 2));
        // (2, 1) is the transpose of the desert quart, so this checks that x and z are not
        // swapped.
        assertEquals(plains, surface.biomeIdAtQuart(2, 1));
        assertEquals(plains, surface.biomeIdAtQuart(3, 3));
    }

    @Test
    void caveCaptureMarksAirSamplesBelowTheSurfaceOnly() {
        CarverStageSnapshot caves = (CarverStageSnapshot) ChunkSnapshotCapture.capture(
                LEVEL, GenerationStage.CARVERS, chunk());
        // 64 samples 4 blocks apart from y -62 reach up to y 190.
        assertEquals(64, caves.verticalSamples());
        // Samples sit at block 2 of each 4-block cell and y = -62 + 4 * sample.
        assertTrue(caves.isAir(0, 0, 0));       // (2, -62, 2)
        assertTrue(caves.isAir(1, 2, 18));      // (6, 10, 10)
        // Swapping the quarts reads block (10, 10, 6), which is stone.
        assertFalse(caves.isAir(2, 1, 18));
        // Sample 17 is y 6, four blocks below the pocket.
        assertFalse(caves.isAir(1, 2, 17));
        // Counts every sample over the 4 x 4 quarts; only the two pockets on sample points
        // register, since the y 50 pocket lies off them.
        int air = 0;
        for (int x = 0; x < 4; x++) {
            for (int z = 0; z < 4; z++) {
                for (int sample = 0; sample < 64; sample++) {
                    air += caves.isAir(x, z, sample) ? 1 : 0;
                }
            }
        }
        assertEquals(2, air, "the open air above y 60 is not cave");
    }

    @Test
    void featureCaptureKeepsExposedBlocksWithin32BelowTheSurface() {
        FeatureStageSnapshot features = (FeatureStageSnapshot) ChunkSnapshotCapture.capture(
                LEVEL, GenerationStage.FEATURES, chunk());
        // 255 open stone tops (not the one under the log), 4 logs, and the 5 blocks beside and
        // below the air at y 50; the air at y 10 and -62 is too deep.
        assertEquals(264, features.featureCount());
        int logs = 0;
        for (int index = 0; index < features.featureCount(); index++) {
            if (features.blockStateId(index) == id(class_2248.OAK_LOG)) {
                assertEquals(5, features.localX(index));
                assertEquals(7, features.localZ(index));
                // The four logs stand in open air above y 60, so each one is exposed.
                assertTrue(features.y(index) >= 61 && features.y(index) <= 64);
                logs++;
            } else {
                assertEquals(id(class_2248.STONE), features.blockStateId(index));
                // y 60 is the open stone top, y 50 the four neighbours of the pocket at (9, 50, 9)
                // and y 49 the block below it.
                assertTrue(features.y(index) == 60 || features.y(index) == 50 || features.y(index) == 49,
                        "y " + features.y(index));
            }
        }
        assertEquals(4, logs);
    }
}
