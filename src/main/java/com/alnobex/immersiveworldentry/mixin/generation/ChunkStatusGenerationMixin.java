/*
 * For each chunk status's generate call, wraps the returned future so that a chunk completing
 * successfully is reported to the visualization session under the GenerationStage that
 * GenerationStage.fromChunkStatus maps the status to. Statuses with no mapped stage, a missing
 * session, or a world that is not new leave the future untouched. The session is found through the
 * server of the serverLevel argument, because this class holds no level field. For that reason the
 * helpers are static. As in the scheduling hook, failures while recording are logged rather than
 * propagated into chunk generation.
 */
package com.alnobex.immersiveworldentry.mixin.generation;

import com.mojang.datafixers.util.Either;
import com.mojang.logging.LogUtils;
import com.alnobex.immersiveworldentry.generation.EntryVisualizationSession;
import com.alnobex.immersiveworldentry.generation.GenerationSessionAccess;
import com.alnobex.immersiveworldentry.generation.GenerationStage;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Function;

import net.minecraft.class_2791;
import net.minecraft.class_2794;
import net.minecraft.class_2806;
import net.minecraft.class_3193;
import net.minecraft.class_3218;
import net.minecraft.class_3227;
import net.minecraft.class_3485;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Reports the completion of each chunk status that maps to a {@link GenerationStage}
 * while a new world is being generated.
 */
@Mixin(class_2806.class)
abstract class ChunkStatusGenerationMixin {

    @Unique
    private static final Logger IMMERSIVE_WORLD_ENTRY$LOGGER = LogUtils.getLogger();

    /**
     * cancellable is needed so that setReturnValue may replace the future.
     */
    @Inject(method = {"generate"}, at = @At("RETURN"), cancellable = true)
    private void immersiveWorldEntry$observeCompletedGeneration(
            Executor executor,
            class_3218 serverLevel,
            class_2794 chunkGenerator,
            class_3485 structureTemplateManager,
            class_3227 lightEngine,
            Function<class_2791, CompletableFuture<Either<class_2791, class_3193.class_3724>>> fullChunkConverter,
            List<class_2791> neighbors,
            CallbackInfoReturnable<CompletableFuture<Either<class_2791, class_3193.class_3724>>> cir) {
        // The cast through Object is needed because the mixin class is not declared as class_2806
        // at compile time. A null result means this status has no stage to report.
        GenerationStage stage = GenerationStage.fromChunkStatus((class_2806) (Object) this);
        EntryVisualizationSession session = immersiveWorldEntry$session(serverLevel);
        // All three conditions are checked before the future is touched, so unmapped statuses and
        // old worlds pay no wrapping cost.
        if (stage == null || session == null || !session.isNewWorld()) {
            return;
        }

        CompletableFuture<Either<class_2791, class_3193.class_3724>> future = cir.getReturnValue();
        // stage and session are captured now, at the moment generate returns. The lambda records
        // only left results and returns the same Either, so callers see the original value. A
        // failed original future skips the lambda.
        cir.setReturnValue(future.thenApply(result -> {
            result.ifLeft(chunk ->
                    immersiveWorldEntry$recordSafely(session, serverLevel, stage, chunk));
            return result;
        }));
    }

    private static EntryVisualizationSession immersiveWorldEntry$session(class_3218 serverLevel) {
        MinecraftServer server = serverLevel.method_8503();
        // Any server that does not implement GenerationSessionAccess yields null, which makes the
        // caller skip reporting.
        return server instanceof GenerationSessionAccess access
                ? access.immersiveWorldEntry$getSession()
                : null;
    }

    private static long immersiveWorldEntry$now() {
        long timestamp = System.nanoTime();
        // Mapping 0 to 1 keeps the reported timestamp nonzero; all other nanoTime values are used
        // as is.
        return timestamp == 0L ? 1L : timestamp;
    }

    private static void immersiveWorldEntry$recordSafely(
            EntryVisualizationSession session,
            class_3218 serverLevel,
            GenerationStage stage,
            class_2791 chunk) {
        try {
            // Catching RuntimeException here keeps a session error from turning the wrapped future
            // into a failed one.
            session.onStageCompleted(serverLevel, stage, chunk, immersiveWorldEntry$now());
        } catch (RuntimeException exception) {
            IMMERSIVE_WORLD_ENTRY$LOGGER.warn("Ignoring a failed chunk generation visualization event", exception);
        }
    }
}
