/*
 * Collects stage completions for chunks around a spawn chunk into fixed arrays sized to the
 * tracking grid, so readers can get each cell's latest stage, its timestamps and optional
 * snapshots. Events enter through onStageCompleted. Until bindSpawn supplies the center, they wait
 * in pendingChunks under pendingLock, and bindSpawn then replays them through recordBoundEvent.
 * recordBoundEvent claims each cell stage once with a bitmask and updates times, counts and
 * snapshots. Snapshot bytes are reserved from a shared SnapshotBudget and returned whenever a
 * snapshot is dropped, replaced or cleared by close. The revision counter increases with each
 * visible change.
 */
package com.alnobex.immersiveworldentry.generation;

import com.mojang.logging.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicLongArray;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1923;
import net.minecraft.class_2791;
import net.minecraft.class_3218;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Thread-safe aggregate of the chunks generated around the spawn chunk.
 */
public final class EntryVisualizationSession implements GenerationEventSink, AutoCloseable {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final int STAGE_COUNT = GenerationStage.values().length;
    private static final int MAX_PENDING_CHUNKS = 4096;
    /**
     * With the shown grid constants (radius 23, full radius 11) this evaluates to 10940. That is
     * 529 inner cells at 12 units each, then rings of 96 cells at 9, 104 at 7, 112 at 4, 1184 at 2
     * and 184 at 1.
     */
    private static final int TOTAL_EXPECTED_UNITS = GenerationGrid.totalExpectedUnits();

    private final boolean newWorld;
    private final SnapshotBudget snapshotBudget;
    private final AtomicReference<class_1923> spawnChunk = new AtomicReference<>();
    /**
     * Holds one bit per stage ordinal per cell; a set bit means that stage was already counted, so
     * a duplicate event can only try to attach a missing snapshot.
     */
    private final AtomicIntegerArray completionMasks = new AtomicIntegerArray(GenerationGrid.CELL_COUNT);
    /**
     * Holds the highest recorded stage ordinal per cell, with -1 meaning none;
     * updateLatestCellStage only ever raises it.
     */
    private final AtomicIntegerArray completedStageOrdinals = new AtomicIntegerArray(GenerationGrid.CELL_COUNT);
    /**
     * Flattened cell-by-stage table indexed through stageIndex; zero marks a stage not yet
     * recorded.
     */
    private final AtomicLongArray completionTimes = new AtomicLongArray(GenerationGrid.CELL_COUNT * STAGE_COUNT);
    private final AtomicReferenceArray<StageSnapshot> snapshots = new AtomicReferenceArray<>(
            GenerationGrid.CELL_COUNT * STAGE_COUNT);
    private final AtomicInteger completedUnits = new AtomicInteger();
    private final AtomicLong revision = new AtomicLong();

    private final AtomicBoolean generationComplete = new AtomicBoolean();
    private final AtomicBoolean closed = new AtomicBoolean();
    /**
     * Lets captureSnapshot log only its first failure.
     */
    private final AtomicBoolean snapshotFailureLogged = new AtomicBoolean();
    private final Object pendingLock = new Object();
    /**
     * Insertion-ordered buffer of events seen before the spawn is bound, keyed by the value from
     * method_8324; accessed only under pendingLock and capped at MAX_PENDING_CHUNKS entries.
     */
    private final LinkedHashMap<Long, PendingChunk> pendingChunks = new LinkedHashMap<>();

    public EntryVisualizationSession(boolean newWorld) {
        this(newWorld, SnapshotBudget.DEFAULT_MAX_BYTES);
    }

    public EntryVisualizationSession(boolean newWorld, long snapshotBudgetBytes) {
        this.newWorld = newWorld;
        this.snapshotBudget = new SnapshotBudget(snapshotBudgetBytes);
        for (int index = 0; index < GenerationGrid.CELL_COUNT; index++) {
            // -1 is the no-stage sentinel that stageAt and stageChangedAtNanos test for.
            completedStageOrdinals.set(index, -1);
        }
    }

    public boolean isNewWorld() {
        return newWorld;
    }

    public boolean isSpawnBound() {
        return spawnChunk.get() != null;
    }

    public boolean isGenerationComplete() {
        return generationComplete.get();
    }

    public int progressPercent() {
        if (generationComplete.get()) {
            return 100;
        }
        if (!newWorld) {
            return 0;
        }
        // Worlds that are not new never record events, so they report zero until
        // markGenerationComplete. Example: 5470 of 10940 units gives 547000 / 10940 = 50; the min
        // caps the result at 100.
        return (int) Math.min(100L, completedUnits.get() * 100L / TOTAL_EXPECTED_UNITS);
    }

    public double progressFraction() {
        if (generationComplete.get()) {
            return 1.0D;
        }
        if (!newWorld) {
            return 0.0D;
        }
        return Math.min(1.0D, (double) completedUnits.get() / TOTAL_EXPECTED_UNITS);
    }

    public int diameter() {
        return GenerationGrid.DIAMETER;
    }

    /**
     * Returns the most advanced stage fully observed in the cell, or null if none.
     */
    @Nullable
    public GenerationStage stageAt(int gridX, int gridZ) {
        // cellIndex throws IndexOutOfBoundsException for coordinates outside 0 to DIAMETER - 1, as
        // in the other per-cell readers.
        int ordinal = completedStageOrdinals.get(GenerationGrid.cellIndex(gridX, gridZ));
        return ordinal < 0 ? null : GenerationStage.fromOrdinal(ordinal);
    }

    /** Monotonic completion timestamp of the currently visible stage, or zero if hidden. */
    public long stageChangedAtNanos(int gridX, int gridZ) {
        int cell = GenerationGrid.cellIndex(gridX, gridZ);
        int ordinal = completedStageOrdinals.get(cell);
        // recordBoundEvent writes the time before it raises the ordinal, so a reader that sees a
        // new ordinal also sees its time.
        return ordinal < 0 ? 0L : completionTimes.get(stageIndex(cell, ordinal));
    }

    /** Monotonic completion timestamp for a specific stage, or zero if it has not completed. */
    public long stageCompletedAtNanos(int gridX, int gridZ, GenerationStage stage) {
        Objects.requireNonNull(stage, "stage");
        return completionTimes.get(stageIndex(GenerationGrid.cellIndex(gridX, gridZ), stage.ordinal()));
    }

    @Nullable
    public StageSnapshot snapshotAt(int gridX, int gridZ, GenerationStage stage) {
        Objects.requireNonNull(stage, "stage");
        return snapshots.get(stageIndex(GenerationGrid.cellIndex(gridX, gridZ), stage.ordinal()));
    }

    @Nullable
    public class_1923 spawnChunk() {
        return spawnChunk.get();
    }

    public long revision() {
        return revision.get();
    }

    public long snapshotBytes() {
        return snapshotBudget.usedBytes();
    }

    /**
     * Binds the entry grid to the spawn chunk and immediately replays events
     * received earlier. Rebinding to a different position is rejected because it
     * would invalidate every retained grid coordinate.
     */
    public void bindSpawn(class_1923 center) {
        Objects.requireNonNull(center, "center");
        if (closed.get()) {
            return;
        }

        synchronized (pendingLock) {
            // Rechecked inside the lock because close may have run after the fast check above.
            if (closed.get()) {
                return;
            }
            class_1923 current = spawnChunk.get();
            if (current != null) {
                if (!current.equals(center)) {
                    throw new IllegalStateException("Spawn chunk is already bound to " + current);
                }
                return;
            }

            // Set under the lock before replay, so recordBoundEvent accepts the replayed events
            // and bufferUntilSpawn, which checks spawnChunk under the same lock, stops adding
            // entries.
            spawnChunk.set(center);
            for (Map.Entry<Long, PendingChunk> entry : pendingChunks.entrySet()) {
                class_1923 chunk = new class_1923(entry.getKey());
                PendingChunk pending = entry.getValue();
                for (GenerationStage stage : GenerationStage.values()) {
                    long completedAt = pending.completionTimes[stage.ordinal()];
                    // A zero time marks a stage never buffered for that chunk.
                    if (completedAt != 0L) {
                        recordBoundEvent(new ChunkStageEvent(
                                chunk, stage, completedAt, pending.snapshots[stage.ordinal()]));
                        // Ownership of the snapshot moved into the event, so clearing the slot
                        // keeps releaseSnapshots from returning its bytes a second time.
                        pending.snapshots[stage.ordinal()] = null;
                    }
                }
                pending.releaseSnapshots(snapshotBudget);
            }
            pendingChunks.clear();
        }
        revision.incrementAndGet();
    }

    public void markGenerationComplete() {
        // The compare-and-set makes the revision bump happen only on the first call.
        if (!closed.get() && generationComplete.compareAndSet(false, true)) {
            revision.incrementAndGet();
        }
    }

    @Override
    public void onStageCompleted(class_3218 level, GenerationStage stage, class_2791 chunk, long completedAtNanos) {
        Objects.requireNonNull(level, "level");
        Objects.requireNonNull(stage, "stage");
        Objects.requireNonNull(chunk, "chunk");
        if (!newWorld || closed.get()) {
            return;
        }

        class_1923 pos = chunk.method_12004();
        class_1923 center = spawnChunk.get();
        if (center == null) {
            // A false result means the spawn was bound between the read above and the buffer's
            // lock, so center is read again and the event takes the bound path.
            if (bufferUntilSpawn(level, pos, stage, chunk, completedAtNanos)) {
                return;
            }
            center = spawnChunk.get();
            if (center == null) {
                return;
            }
        }

        int offsetX = pos.field_9181 - center.field_9181;
        int offsetZ = pos.field_9180 - center.field_9180;
        // Chunks more than TRACKING_RADIUS (23) away fall outside the grid and are dropped before
        // any snapshot work.
        if (Math.abs(offsetX) > GenerationGrid.TRACKING_RADIUS
                || Math.abs(offsetZ) > GenerationGrid.TRACKING_RADIUS) {
            return;
        }

        GenerationStage expected = GenerationGrid.expectedStageAtOffset(offsetX, offsetZ);
        // Stages later than the ring expects are dropped. For example, offset (12, 3) lies on ring
        // 12, which expects INITIALIZE_LIGHT, so a LIGHT or FULL event there is ignored.
        if (stage.ordinal() > expected.ordinal()) {
            return;
        }

        StageSnapshot snapshot = null;
        if (stage.capturesSnapshot() && GenerationGrid.isSnapshotRegion(offsetX, offsetZ)) {
            snapshot = captureSnapshot(level, stage, chunk);
        }
        recordBoundEvent(new ChunkStageEvent(pos, stage, completedAtNanos, snapshot));
    }

    @Override
    public void close() {
        // Only the first call proceeds.
        if (!closed.compareAndSet(false, true)) {
            return;
        }
        synchronized (pendingLock) {
            for (PendingChunk pending : pendingChunks.values()) {
                pending.releaseSnapshots(snapshotBudget);
            }
            pendingChunks.clear();
        }
        // Because of getAndSet, close and a concurrent publisher each take a slot's snapshot at
        // most once; releaseIfClosed in the publisher covers anything stored after this pass.
        for (int index = 0; index < snapshots.length(); index++) {
            StageSnapshot snapshot = snapshots.getAndSet(index, null);
            if (snapshot != null) {
                snapshotBudget.release(snapshot.estimatedBytes());
            }
        }
        revision.incrementAndGet();
    }

    /**
     * Returns true when the event was consumed here (buffered, dropped or recorded) and false when
     * the spawn is already bound. The time is stored under the lock, but the snapshot is captured
     * outside it so capture does not block bindSpawn. Offsets are unknown at this point, so any
     * capturing stage is snapshotted, and recordBoundEvent later drops snapshots outside the
     * snapshot region.
     */
    private boolean bufferUntilSpawn(class_3218 level, class_1923 pos, GenerationStage stage, class_2791 chunk,
            long completedAtNanos) {
        PendingChunk pending;
        synchronized (pendingLock) {
            if (closed.get()) {
                return true;
            }
            if (spawnChunk.get() != null) {
                return false;
            }
            long key = pos.method_8324();
            pending = pendingChunks.get(key);
            if (pending == null) {
                // New chunks past the cap are dropped, while existing entries can still be
                // updated.
                if (pendingChunks.size() >= MAX_PENDING_CHUNKS) {
                    return true;
                }
                pending = new PendingChunk();
                pendingChunks.put(key, pending);
            }
            pending.completionTimes[stage.ordinal()] = completedAtNanos;
        }

        if (!stage.capturesSnapshot()) {
            return true;
        }

        StageSnapshot snapshot = captureSnapshot(level, stage, chunk);
        // When capture fails or the budget is exhausted, the buffered time stays without a
        // snapshot.
        if (snapshot == null) {
            return true;
        }
        synchronized (pendingLock) {
            if (closed.get()) {
                releaseSnapshot(snapshot);
                return true;
            }
            class_1923 rebound = spawnChunk.get();
            // The identity check confirms that bindSpawn has not replayed and cleared this entry
            // in the meantime.
            if (rebound == null && pendingChunks.get(pos.method_8324()) == pending) {
                StageSnapshot previous = pending.snapshots[stage.ordinal()];
                pending.snapshots[stage.ordinal()] = snapshot;
                // A repeated event for the same stage replaces the older snapshot and returns its
                // bytes.
                releaseSnapshot(previous);
                return true;
            }
        }

        // bindSpawn moved the buffered pending state or captured the spawn position before
        // the snapshot was published. Record this event directly instead of storing it into
        // a detached pending object.
        recordBoundEvent(new ChunkStageEvent(pos, stage, completedAtNanos, snapshot));
        return true;
    }

    /**
     * Every path either stores the event's snapshot or releases its bytes. The radius and stage
     * checks are repeated here because replayed pending events were never filtered.
     */
    private void recordBoundEvent(ChunkStageEvent event) {
        class_1923 center = spawnChunk.get();
        if (center == null || closed.get()) {
            releaseSnapshot(event.snapshot());
            return;
        }

        int offsetX = event.chunk().field_9181 - center.field_9181;
        int offsetZ = event.chunk().field_9180 - center.field_9180;
        if (Math.abs(offsetX) > GenerationGrid.TRACKING_RADIUS
                || Math.abs(offsetZ) > GenerationGrid.TRACKING_RADIUS) {
            releaseSnapshot(event.snapshot());
            return;
        }

        GenerationStage expected = GenerationGrid.expectedStageAtOffset(offsetX, offsetZ);
        int stageOrdinal = event.stage().ordinal();
        if (stageOrdinal > expected.ordinal()) {
            releaseSnapshot(event.snapshot());
            return;
        }

        // gridCoordinate shifts offsets -23..23 into 0..46; for example, offset (-2, 5) becomes
        // (21, 28), which is cell 28 * 47 + 21 = 1337.
        int cell = GenerationGrid.cellIndex(
                GenerationGrid.gridCoordinate(offsetX), GenerationGrid.gridCoordinate(offsetZ));
        StageSnapshot eventSnapshot = event.snapshot();
        if (eventSnapshot != null && !GenerationGrid.isSnapshotRegion(offsetX, offsetZ)) {
            releaseSnapshot(eventSnapshot);
            eventSnapshot = null;
        }
        int stageBit = 1 << stageOrdinal;
        // The compare-and-set loop lets only one caller claim the stage bit, so units are counted
        // once; later callers go to attachLateSnapshot.
        while (true) {
            int current = completionMasks.get(cell);
            if ((current & stageBit) != 0) {
                attachLateSnapshot(cell, stageOrdinal, eventSnapshot);
                return;
            }
            if (completionMasks.compareAndSet(cell, current, current | stageBit)) {
                break;
            }
        }

        // Written before updateLatestCellStage publishes the ordinal, which stageChangedAtNanos
        // relies on.
        completionTimes.set(stageIndex(cell, stageOrdinal), event.completedAtNanos());
        updateLatestCellStage(cell, stageOrdinal);
        completedUnits.incrementAndGet();
        if (eventSnapshot != null) {
            storeSnapshot(stageIndex(cell, stageOrdinal), eventSnapshot);
        }
        revision.incrementAndGet();
    }

    @Nullable
    private StageSnapshot captureSnapshot(class_3218 level, GenerationStage stage, class_2791 chunk) {
        try {
            StageSnapshot snapshot = ChunkSnapshotCapture.capture(level, stage, chunk);
            // Reservation happens after capture, so an over-budget snapshot is discarded; nothing
            // was reserved for it, so nothing needs releasing.
            if (snapshotBudget.tryReserve(snapshot.estimatedBytes())) {
                return snapshot;
            }
            return null;
        } catch (RuntimeException exception) {
            // A failed snapshot is logged once and never interrupts generation.
            if (snapshotFailureLogged.compareAndSet(false, true)) {
                LOGGER.warn("Failed to capture a chunk generation snapshot; generation will continue", exception);
            }
            return null;
        }
    }

    private void updateLatestCellStage(int cell, int stageOrdinal) {
        while (true) {
            int current = completedStageOrdinals.get(cell);
            // A lower stage arriving late leaves the higher ordinal in place.
            if (current >= stageOrdinal) {
                return;
            }
            if (completedStageOrdinals.compareAndSet(cell, current, stageOrdinal)) {
                return;
            }
        }
    }

    private void attachLateSnapshot(int cell, int stageOrdinal, @Nullable StageSnapshot snapshot) {
        if (snapshot == null) {
            return;
        }
        int snapshotIndex = stageIndex(cell, stageOrdinal);
        // Fills only an empty slot; if a snapshot is already stored, the newcomer's bytes are
        // returned.
        if (snapshots.compareAndSet(snapshotIndex, null, snapshot)) {
            revision.incrementAndGet();
            releaseIfClosed(snapshotIndex, snapshot);
        } else {
            releaseSnapshot(snapshot);
        }
    }

    private void storeSnapshot(int snapshotIndex, StageSnapshot snapshot) {
        // A late snapshot attached here first by a concurrent event is replaced and its bytes returned.
        releaseSnapshot(snapshots.getAndSet(snapshotIndex, snapshot));
        // close() may have released and cleared the previous contents concurrently.
        // Preserve accounting if this publisher won the race with close().
        releaseIfClosed(snapshotIndex, snapshot);
    }

    private void releaseIfClosed(int snapshotIndex, StageSnapshot snapshot) {
        // The compare-and-set lets only one of close or this publisher release the snapshot.
        if (closed.get() && snapshots.compareAndSet(snapshotIndex, snapshot, null)) {
            releaseSnapshot(snapshot);
        }
    }

    private void releaseSnapshot(@Nullable StageSnapshot snapshot) {
        if (snapshot != null) {
            snapshotBudget.release(snapshot.estimatedBytes());
        }
    }

    private static int stageIndex(int cell, int stageOrdinal) {
        // For example, cell 10 and stage ordinal 3 give 10 * 12 + 3 = 123.
        return cell * STAGE_COUNT + stageOrdinal;
    }

    /**
     * Buffer entry for one chunk before the spawn binds; touched only under pendingLock.
     */
    private static final class PendingChunk {
        private final long[] completionTimes = new long[STAGE_COUNT];
        private final StageSnapshot[] snapshots = new StageSnapshot[STAGE_COUNT];

        private void releaseSnapshots(SnapshotBudget budget) {
            for (int index = 0; index < snapshots.length; index++) {
                StageSnapshot snapshot = snapshots[index];
                if (snapshot != null) {
                    budget.release(snapshot.estimatedBytes());
                    snapshots[index] = null;
                }
            }
        }
    }
}
