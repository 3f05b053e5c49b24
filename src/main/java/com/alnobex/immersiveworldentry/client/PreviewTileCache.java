/*
 * Turns per-tile generation snapshots into small TileVisual summaries on one low-priority daemon
 * thread, so the render thread never does the sampling. update, on the render thread, copies each
 * tile's latest snapshot into a BuildRequest and stores it in pending, replacing any older
 * request. The worker takes the newest request, builds visuals and puts them in ready. The next
 * update's applyReady then swaps them into visible. The epoch invalidates in-flight builds after
 * reset, and requestedRevision skips rebuilding when the session has not changed.
 */
package com.alnobex.immersiveworldentry.client;

import com.alnobex.immersiveworldentry.config.PreviewQuality;
import com.alnobex.immersiveworldentry.generation.CarverStageSnapshot;
import com.alnobex.immersiveworldentry.generation.EntryVisualizationSession;
import com.alnobex.immersiveworldentry.generation.FeatureStageSnapshot;
import com.alnobex.immersiveworldentry.generation.GenerationStage;
import com.alnobex.immersiveworldentry.generation.StageSnapshot;
import com.alnobex.immersiveworldentry.generation.SurfaceSample;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.class_2248;
import net.minecraft.class_2680;

final class PreviewTileCache implements AutoCloseable {
    /**
     * Listed from latest stage to earliest, so latestSnapshot returns the most advanced snapshot a
     * tile has.
     */
    private static final GenerationStage[] SNAPSHOT_STAGES = {
            GenerationStage.FEATURES, GenerationStage.CARVERS,
            GenerationStage.SURFACE, GenerationStage.NOISE
    };

    private final ExecutorService executor;
    private final AtomicReference<BuildRequest> pending = new AtomicReference<>();
    private final AtomicReference<BuildResult> ready = new AtomicReference<>();
    /**
     * Set while a drain task is queued or running, so at most one is scheduled at a time.
     */
    private final AtomicBoolean workerScheduled = new AtomicBoolean();
    private final AtomicLong epoch = new AtomicLong();

    /**
     * Replaced whole with each accepted result and read without locks by visualAt.
     */
    private volatile TileVisual[] visible = new TileVisual[0];
    private volatile long requestedRevision = -1L;

    PreviewTileCache() {
        ThreadFactory factory = runnable -> {
            Thread thread = new Thread(runnable, "immersive-world-entry-preview-mesher");
            thread.setDaemon(true);
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        };
        executor = Executors.newSingleThreadExecutor(factory);
    }

    void update(EntryVisualizationSession session, PreviewQuality quality) {
        // Ready results are applied before the revision check, so a finished build appears even
        // when nothing new is requested.
        applyReady();
        long revision = session.revision();
        if (revision == requestedRevision) {
            return;
        }
        requestedRevision = revision;
        int diameter = session.diameter();
        // Row-major, index z*diameter+x, the same layout visualAt reads. The session is only
        // queried here on the calling thread; the worker sees only the copied inputs.
        TileInput[] inputs = new TileInput[diameter * diameter];
        for (int z = 0; z < diameter; z++) {
            for (int x = 0; x < diameter; x++) {
                GenerationStage stage = session.stageAt(x, z);
                inputs[z * diameter + x] = new TileInput(stage,
                        latestSnapshot(session, x, z, stage));
            }
        }
        pending.set(new BuildRequest(epoch.get(), revision, inputs, quality));
        scheduleWorker();
    }

    TileVisual visualAt(int x, int z, int diameter) {
        TileVisual[] current = visible;
        // Callers must pass the diameter the build used, or tiles map to the wrong index.
        // Out-of-range indices and tiles without a snapshot both give null.
        int index = z * diameter + x;
        return index >= 0 && index < current.length ? current[index] : null;
    }

    private void scheduleWorker() {
        if (workerScheduled.compareAndSet(false, true)) {
            executor.execute(this::drainRequests);
        }
    }

    private void drainRequests() {
        try {
            BuildRequest request;
            // getAndSet takes the newest request and clears it, so requests replaced before the
            // worker ran are never built. Results built under an older epoch are discarded.
            while ((request = pending.getAndSet(null)) != null) {
                TileVisual[] visuals = build(request.inputs(), request.quality());
                if (request.epoch() == epoch.get()) {
                    ready.set(new BuildResult(request.epoch(), request.revision(), visuals));
                }
            }
        } finally {
            // The flag is cleared before pending is checked again. A request stored while the flag
            // was still set would otherwise never get a worker.
            workerScheduled.set(false);
            if (pending.get() != null) {
                scheduleWorker();
            }
        }
    }

    private void applyReady() {
        BuildResult result = ready.getAndSet(null);
        // Only results from the current epoch, not newer than the last requested revision, are
        // shown.
        if (result != null && result.epoch() == epoch.get()
                && result.revision() <= requestedRevision) {
            visible = result.visuals();
        }
    }

    private static TileVisual[] build(TileInput[] inputs, PreviewQuality quality) {
        TileVisual[] visuals = new TileVisual[inputs.length];
        for (int index = 0; index < inputs.length; index++) {
            TileInput input = inputs[index];
            if (input.snapshot() != null) {
                visuals[index] = summarize(input.snapshot(), quality);
            }
        }
        return visuals;
    }

    private static TileVisual summarize(StageSnapshot snapshot, PreviewQuality quality) {
        SurfaceSample surface = snapshot.surface();
        long heightTotal = 0L;
        long red = 0L;
        long green = 0L;
        long blue = 0L;
        int samples = 0;
        // Samples start at 1 and stay below 16. Example: LOW (step 5) uses x,z in {1,6,11}, 9
        // samples; BALANCED gives 25 and HIGH 64. So samples is never zero.
        int step = switch (quality) {
            case LOW -> 5;
            case BALANCED -> 3;
            case HIGH -> 2;
        };
        for (int z = 1; z < 16; z += step) {
            for (int x = 1; x < 16; x += step) {
                heightTotal += surface.heightAt(x, z);
                int color = mapColor(surface.surfaceStateIdAt(x, z));
                red += (color >> 16) & 0xFF;
                green += (color >> 8) & 0xFF;
                blue += color & 0xFF;
                samples++;
            }
        }
        int averageColor = ((int) (red / samples) << 16)
                | ((int) (green / samples) << 8)
                | (int) (blue / samples);
        float caveDensity = snapshot instanceof CarverStageSnapshot carvers
                ? caveDensity(carvers) : 0.0F;
        float featureDensity = snapshot instanceof FeatureStageSnapshot features
                ? Math.min(1.0F, features.featureCount() / 768.0F) : 0.0F;
        return new TileVisual((float) heightTotal / samples, averageColor,
                caveDensity, featureDensity);
    }

    private static float caveDensity(CarverStageSnapshot snapshot) {
        int air = 0;
        // Covers a 4×4 column grid times verticalSamples. A snapshot with no vertical samples
        // yields 0 rather than dividing by zero.
        int total = 16 * snapshot.verticalSamples();
        for (int z = 0; z < 4; z++) {
            for (int x = 0; x < 4; x++) {
                for (int y = 0; y < snapshot.verticalSamples(); y++) {
                    if (snapshot.isAir(x, z, y)) {
                        air++;
                    }
                }
            }
        }
        return total == 0 ? 0.0F : (float) air / total;
    }

    private static int mapColor(int stateId) {
        class_2680 state = class_2248.method_9531(stateId);
        if (state == null) {
            return 0x77828D;
        }
        int color = state.method_26204().method_26403().field_16011;
        // An unknown id or a zero color falls back to 0x77828D, the same grey StagePresentation
        // uses for NOISE.
        return color == 0 ? 0x77828D : color;
    }

    private static StageSnapshot latestSnapshot(EntryVisualizationSession session,
                                                int x, int z, GenerationStage currentStage) {
        if (currentStage == null) {
            return null;
        }
        for (GenerationStage stage : SNAPSHOT_STAGES) {
            // Stages declared after the tile's current stage are skipped, so a tile never shows a
            // snapshot from a stage it has not reached.
            if (currentStage.ordinal() >= stage.ordinal()) {
                StageSnapshot snapshot = session.snapshotAt(x, z, stage);
                if (snapshot != null) {
                    return snapshot;
                }
            }
        }
        return null;
    }

    @Override
    public void close() {
        // Bumping the epoch first makes any build still running discard its result before the
        // worker is interrupted.
        reset();
        executor.shutdownNow();
    }

    void reset() {
        epoch.incrementAndGet();
        pending.set(null);
        ready.set(null);
        visible = new TileVisual[0];
        // -1 makes the next update rebuild regardless of the session's revision.
        requestedRevision = -1L;
    }

    record TileVisual(float averageSurfaceY, int surfaceColor,
                       float caveDensity, float featureDensity) {
    }

    private record TileInput(GenerationStage stage, StageSnapshot snapshot) {
    }

    private record BuildRequest(long epoch, long revision, TileInput[] inputs,
                                 PreviewQuality quality) {
    }

    private record BuildResult(long epoch, long revision, TileVisual[] visuals) {
    }
}
