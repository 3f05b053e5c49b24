/*
 * Exercises PreviewTileCache's background builds: sessions are fed chunk snapshots, update is
 * called repeatedly as a renderer does each frame, and visualAt is polled until the expected tile
 * summary appears. With grid diameter D and spawn chunk (0, 0) at index SPAWN, chunk x maps to
 * grid x + 23. Every poll also asserts that a tile no current build should hold stays null, which
 * is how the reset test catches an outdated build showing up.
 */
package com.alnobex.immersiveworldentry.client;

import static org.junit.jupiter.api.Assertions.*;

import com.alnobex.immersiveworldentry.config.PreviewQuality;
import com.alnobex.immersiveworldentry.generation.EntryVisualizationSession;
import com.alnobex.immersiveworldentry.generation.GenerationStage;

import java.nio.file.Path;
import java.util.function.Predicate;

import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2791;
import net.minecraft.class_2794;
import net.minecraft.class_3218;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PreviewTileCacheTest {
    private static final class_3218 LEVEL =
            new class_3218(null, class_1937.OVERWORLD, new class_2794(1L, false), Path.of("target", "no-chunks"));
    /**
     * Centre index of the 47-wide grid: 47 / 2 is 23.
     */
    private static final int SPAWN = 23;
    private static final int D = 47;

    private final PreviewTileCache cache = new PreviewTileCache();
    /**
     * Gives each recorded snapshot a strictly increasing stage timestamp.
     */
    private long clock;

    @AfterEach
    void closeCache() {
        cache.close();
    }

    /** Records a stage of chunk (x, 0) whose every column is stone topped by cover at y top. */
    private void complete(EntryVisualizationSession session, int x, GenerationStage stage, int top, class_2248 cover) {
        class_2791 chunk = new class_2791(new class_1923(x, 0));
        for (int localX = 0; localX < 16; localX++) {
            for (int localZ = 0; localZ < 16; localZ++) {
                // Four blocks per column, from top - 3 to top, with only the top one as cover.
                for (int y = top - 3; y <= top; y++) {
                    chunk.setBlock(localX, y, localZ, y == top ? cover : class_2248.STONE);
                }
            }
        }
        session.onStageCompleted(LEVEL, stage, chunk, ++clock);
    }

    /** Carver snapshots on every full-radius chunk but (skipX, 0), so that each build takes a while. */
    private EntryVisualizationSession heavy(int skipX) {
        EntryVisualizationSession session = bound();
        // Chunks -11 to 11 on both axes: 23 by 23, or 528 snapshots once the skipped one is left
        // out.
        for (int z = -11; z <= 11; z++) {
            for (int x = -11; x <= 11; x++) {
                if (x != skipX || z != 0) {
                    session.onStageCompleted(LEVEL, GenerationStage.CARVERS, new class_2791(new class_1923(x, z)), ++clock);
                }
            }
        }
        return session;
    }

    private static EntryVisualizationSession bound() {
        EntryVisualizationSession session = new EntryVisualizationSession(true);
        session.bindSpawn(new class_1923(0, 0));
        return session;
    }

    /** Keeps updating from the session, as the renderer does each frame, until the tile matches. */
    private PreviewTileCache.TileVisual await(EntryVisualizationSession session, int gridX,
            Predicate<PreviewTileCache.TileVisual> done, int neverShownX) throws InterruptedException {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (true) {
            cache.update(session, PreviewQuality.HIGH);
            // Checked on every pass, so an outdated build that appears even briefly fails the
            // test.
            assertNull(cache.visualAt(neverShownX, SPAWN, D), "a tile that no current build holds");
            PreviewTileCache.TileVisual visual = cache.visualAt(gridX, SPAWN, D);
            if (visual != null && done.test(visual)) {
                return visual;
            }
            assertTrue(System.nanoTime() < deadline, "no build for the session's revision " + session.revision());
            Thread.onSpinWait();
        }
    }

    @Test
    void buildsTileSummariesForTheNewestRevision() throws InterruptedException {
        EntryVisualizationSession session = bound();
        complete(session, 0, GenerationStage.NOISE, 60, class_2248.STONE);
        PreviewTileCache.TileVisual noise = await(session, SPAWN, visual -> true, SPAWN + 1);
        // Every column of the noise snapshot tops out at y 60, so the average is exactly 60.
        assertEquals(60.0F, noise.averageSurfaceY());
        assertEquals(0x707070, noise.surfaceColor());

        // A later stage's snapshot supersedes the earlier one in the next revision.
        complete(session, 0, GenerationStage.SURFACE, 70, class_2248.GRASS_BLOCK);
        // Waits for the surface revision, since the tile may still show the noise build.
        PreviewTileCache.TileVisual surface = await(session, SPAWN, visual -> visual.averageSurfaceY() == 70.0F, SPAWN + 1);
        assertEquals(0x7FB238, surface.surfaceColor());
    }

    @Test
    void resetDropsWhatWasBuiltBeforeIt() throws InterruptedException {
        EntryVisualizationSession old = heavy(1);
        // Each session leaves its skipped chunk out: old has grid tile 23 but not 24, and next has
        // 24 but not 23.
        EntryVisualizationSession next = heavy(0);  // same revision, tiles at (1, 0) and not (0, 0)
        await(old, SPAWN, visual -> true, SPAWN + 1);
        cache.reset();
        assertNull(cache.visualAt(SPAWN, SPAWN, D));
        for (int round = 0; round < 100; round++) {
            // A build still running at the reset never shows, even while the next one is made.
            cache.update(old, PreviewQuality.HIGH);
            // Lets old's build run for 0 to 400 µs, cycling with the round, so resets land at
            // varied points of it.
            for (long until = System.nanoTime() + round % 5 * 100_000L; System.nanoTime() < until; ) {
                Thread.onSpinWait();
            }
            cache.reset();
            // Passing SPAWN as the never-shown tile fails if old's interrupted build ever
            // surfaces.
            await(next, SPAWN + 1, visual -> true, SPAWN);
            cache.reset();
        }
        // After a reset the very same revision is built again.
        await(old, SPAWN, visual -> true, SPAWN + 1);
    }
}
