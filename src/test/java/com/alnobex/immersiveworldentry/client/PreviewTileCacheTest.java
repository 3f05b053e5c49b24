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
    private static final int SPAWN = 23;
    private static final int D = 47;

    private final PreviewTileCache cache = new PreviewTileCache();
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
                for (int y = top - 3; y <= top; y++) {
                    chunk.setBlock(localX, y, localZ, y == top ? cover : class_2248.STONE);
                }
            }
        }
        session.onStageCompleted(LEVEL, stage, chunk, ++clock);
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
            assertNull(cache.visualAt(neverShownX, SPAWN, D), "a tile that no current build holds");
            PreviewTileCache.TileVisual visual = cache.visualAt(gridX, SPAWN, D);
            if (visual != null && done.test(visual)) {
                return visual;
            }
            assertTrue(System.nanoTime() < deadline, "no build for the session's revision " + session.revision());
            Thread.sleep(1L);
        }
    }

    @Test
    void buildsTileSummariesForTheNewestRevision() throws InterruptedException {
        EntryVisualizationSession session = bound();
        complete(session, 0, GenerationStage.NOISE, 60, class_2248.STONE);
        PreviewTileCache.TileVisual noise = await(session, SPAWN, visual -> true, SPAWN + 1);
        assertEquals(60.0F, noise.averageSurfaceY());
        assertEquals(0x707070, noise.surfaceColor());

        // A later stage's snapshot supersedes the earlier one in the next revision.
        complete(session, 0, GenerationStage.SURFACE, 70, class_2248.GRASS_BLOCK);
        PreviewTileCache.TileVisual surface = await(session, SPAWN, visual -> visual.averageSurfaceY() == 70.0F, SPAWN + 1);
        assertEquals(0x7FB238, surface.surfaceColor());
    }

    @Test
    void resetDropsWhatWasBuiltBeforeIt() throws InterruptedException {
        EntryVisualizationSession old = bound();
        complete(old, 0, GenerationStage.NOISE, 60, class_2248.STONE);
        await(old, SPAWN, visual -> true, SPAWN + 1);
        cache.reset();
        assertNull(cache.visualAt(SPAWN, SPAWN, D));
        // The same revision is built again after a reset.
        await(old, SPAWN, visual -> true, SPAWN + 1);

        // A build requested just before a reset never shows, even once a newer session is built.
        EntryVisualizationSession next = bound();
        for (int x = -9; x <= 9; x++) {
            complete(next, x, GenerationStage.EMPTY, 0, class_2248.AIR);
        }
        complete(next, 1, GenerationStage.NOISE, 64, class_2248.STONE);
        complete(old, 0, GenerationStage.SURFACE, 70, class_2248.GRASS_BLOCK);
        assertTrue(next.revision() > old.revision());
        cache.update(old, PreviewQuality.HIGH);
        cache.reset();
        await(next, SPAWN + 1, visual -> true, SPAWN);
    }
}
