/*
 * Drives EntryVisualizationSession through onStageCompleted events with a counting clock and
 * checks how it maps chunks to grid cells around a bound spawn, replays events that came before
 * binding, filters stages by ring, counts progress units and caps snapshot memory. A cell is the
 * chunk's offset from the spawn plus C, so the spawn sits at (C, C). Progress is read back as
 * whole units by scaling the fraction by GenerationGrid.totalExpectedUnits().
 */
package com.alnobex.immersiveworldentry.generation;

import static com.alnobex.immersiveworldentry.generation.GenerationStage.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2791;
import net.minecraft.class_2794;
import net.minecraft.class_3218;

import org.junit.jupiter.api.Test;

class EntryVisualizationSessionTest {
    private static final class_3218 LEVEL =
            new class_3218(null, class_1937.OVERWORLD, new class_2794(1L, false), Path.of("target", "no-chunks"));
    /** A NOISE snapshot of any chunk (a surface sample plus the terrain record). */
    private static final long TERRAIN_BYTES = 1728L;
    private static final int C = GenerationGrid.TRACKING_RADIUS; // grid coordinate of the spawn chunk

    /**
     * Fake timestamp source; each completion gets the next value, starting at 1, so a recorded
     * time is never 0.
     */
    private long clock;

    private void complete(EntryVisualizationSession session, int chunkX, int chunkZ, GenerationStage stage) {
        // An empty chunk at the given position; each call takes the next clock tick.
        session.onStageCompleted(LEVEL, stage, new class_2791(new class_1923(chunkX, chunkZ)), ++clock);
    }

    private static long units(EntryVisualizationSession session) {
        // Rounds the fraction back to a unit count; for example 2 units of the 10940 expected give
        // 2 again.
        return Math.round(session.progressFraction() * GenerationGrid.totalExpectedUnits());
    }

    @Test
    void eventsBeforeTheSpawnIsBoundAreReplayedAndTheBindingIsFixed() {
        // true as for the fresh world in the progress test, where completions count.
        EntryVisualizationSession session = new EntryVisualizationSession(true);
        complete(session, 5, -3, BIOMES);
        complete(session, 5, -3, NOISE);
        complete(session, 12, 0, LIGHT);     // beyond ring 12's INITIALIZE_LIGHT once bound
        // Chunk 40 lies at ring 40, past the grid's last ring, 23.
        complete(session, 40, 0, FULL);
        // Nothing counts until a spawn is bound.
        assertEquals(0, units(session));

        session.bindSpawn(new class_1923(0, 0));
        // (5, -3) relative to spawn (0, 0) lands at cell (C + 5, C - 3); both buffered stages
        // replay, leaving NOISE.
        assertEquals(NOISE, session.stageAt(C + 5, C - 3));
        assertNotEquals(0L, session.stageCompletedAtNanos(C + 5, C - 3, BIOMES));
        assertNotNull(session.snapshotAt(C + 5, C - 3, NOISE));
        assertNull(session.stageAt(C + 12, C));
        // BIOMES and NOISE at ring 5 give one unit each; the LIGHT and FULL events add none.
        assertEquals(2, units(session));

        long revision = session.revision();
        // Binding the same spawn again changes nothing, not even the revision, while another spawn
        // throws.
        session.bindSpawn(new class_1923(0, 0));
        assertEquals(revision, session.revision());
        assertThrows(IllegalStateException.class, () -> session.bindSpawn(new class_1923(1, 0)));
        assertEquals(new class_1923(0, 0), session.spawnChunk());
    }

    @Test
    void stagesBeyondTheRingOutsideTheGridOrRepeatedAreNotCounted() {
        EntryVisualizationSession session = new EntryVisualizationSession(true);
        // With spawn (10, 10), chunk (22, 10) is offset 12, (10, 33) offset 23, (34, 10) offset 24
        // and (-14, 10) offset -24.
        session.bindSpawn(new class_1923(10, 10));
        complete(session, 22, 10, LIGHT);              // ring 12 expects INITIALIZE_LIGHT
        complete(session, 10, 33, STRUCTURE_STARTS);   // ring 23 expects EMPTY
        complete(session, 34, 10, EMPTY);              // ring 24 is outside the grid
        complete(session, -14, 10, EMPTY);
        assertNull(session.stageAt(C + 12, C));
        assertNull(session.stageAt(C, C + 23));
        assertEquals(0, units(session));

        // The exact stage each ring expects is accepted.
        complete(session, 22, 10, INITIALIZE_LIGHT);
        complete(session, 10, 33, EMPTY);
        complete(session, 10, 10, FULL);
        // A repeated FULL at the spawn chunk.
        complete(session, 10, 10, FULL);
        complete(session, 10, 10, SPAWN);
        assertEquals(INITIALIZE_LIGHT, session.stageAt(C + 12, C));
        assertEquals(EMPTY, session.stageAt(C, C + 23));
        assertEquals(FULL, session.stageAt(C, C));
        // Four units: ring 12's light, ring 23's EMPTY and two from the three events at the spawn
        // chunk, whose stage stays FULL.
        assertEquals(4, units(session));
    }

    @Test
    void progressRisesWithUnitsForANewWorldOnlyAndIsFullWhenComplete() {
        EntryVisualizationSession fresh = new EntryVisualizationSession(true);
        // false as for an existing world: completions are neither counted nor recorded.
        EntryVisualizationSession existing = new EntryVisualizationSession(false);
        for (EntryVisualizationSession session : new EntryVisualizationSession[] {fresh, existing}) {
            session.bindSpawn(new class_1923(0, 0));
            // -C..C covers every cell of the 47 x 47 grid once, giving 2209 EMPTY completions.
            for (int z = -C; z <= C; z++) {
                for (int x = -C; x <= C; x++) {
                    complete(session, x, z, EMPTY);
                }
            }
        }
        // 2209 of the grid's 10940 expected units.
        assertEquals(20, fresh.progressPercent());
        // Cell (0, 0) is the grid's corner, chunk (-C, -C).
        assertEquals(EMPTY, fresh.stageAt(0, 0));
        assertEquals(0, existing.progressPercent());
        assertNull(existing.stageAt(0, 0));
        // Completion raises both to 100, whatever they had counted.
        fresh.markGenerationComplete();
        existing.markGenerationComplete();
        assertEquals(100, fresh.progressPercent());
        assertEquals(100, existing.progressPercent());
    }

    @Test
    void snapshotsStayWithinTheBudgetAndCloseReleasesEveryByte() {
        // Budget for four NOISE-sized snapshots, 6912 bytes.
        EntryVisualizationSession session = new EntryVisualizationSession(true, 4 * TERRAIN_BYTES);
        complete(session, 0, 0, NOISE);
        // Chunk 30 is at ring 30, so this event is dropped when binding replays it.
        complete(session, 30, 0, SURFACE);   // outside the grid once bound
        // Ring 13 is in the grid, so the stage counts, but its snapshot is dropped, leaving only
        // chunk (0, 0)'s bytes.
        complete(session, 13, 0, CARVERS);   // in the grid but outside the snapshot region
        session.bindSpawn(new class_1923(0, 0));
        assertEquals(TERRAIN_BYTES, session.snapshotBytes());
        assertEquals(CARVERS, session.stageAt(C + 13, C));
        assertNull(session.snapshotAt(C + 13, C, CARVERS));

        complete(session, 1, 0, NOISE);
        complete(session, 2, 0, NOISE);
        complete(session, 3, 0, NOISE);
        // A fifth snapshot would reach 8640 bytes, over the 6912 budget.
        complete(session, 4, 0, NOISE);      // over the budget: counted, but without a snapshot
        assertEquals(4 * TERRAIN_BYTES, session.snapshotBytes());
        assertNotNull(session.snapshotAt(C + 3, C, NOISE));
        assertNull(session.snapshotAt(C + 4, C, NOISE));
        assertEquals(NOISE, session.stageAt(C + 4, C));
        session.close();
        // close brings the byte count back to zero.
        assertEquals(0L, session.snapshotBytes());

        EntryVisualizationSession unbound = new EntryVisualizationSession(true);
        // Snapshots are held even before a spawn is bound; the second FEATURES is a repeat at the
        // same chunk.
        complete(unbound, 0, 0, FEATURES);
        complete(unbound, 0, 0, FEATURES);
        assertTrue(unbound.snapshotBytes() > 0L);
        // close also frees snapshots still waiting for a binding.
        unbound.close();
        assertEquals(0L, unbound.snapshotBytes());
    }
}
