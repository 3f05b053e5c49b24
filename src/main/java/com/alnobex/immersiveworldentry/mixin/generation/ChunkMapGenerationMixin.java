/*
 * Wraps the future returned by scheduleChunkLoad so that, when it completes with a chunk on its
 * left side, the server's visualization session records an EMPTY-stage completion stamped with
 * System.nanoTime. The session comes from the server that owns field_17214, read through
 * GenerationSessionAccess. Nothing is wrapped when there is no session or the world is not new.
 * Recording failures are logged and swallowed, so the wrapped future still yields the original
 * result.
 */
package com.alnobex.immersiveworldentry.mixin.generation;

import com.mojang.datafixers.util.Either;
import com.mojang.logging.LogUtils;
import com.alnobex.immersiveworldentry.generation.EntryVisualizationSession;
import com.alnobex.immersiveworldentry.generation.GenerationSessionAccess;
import com.alnobex.immersiveworldentry.generation.GenerationStage;

import java.util.concurrent.CompletableFuture;

import net.minecraft.class_1923;
import net.minecraft.class_2791;
import net.minecraft.class_3193;
import net.minecraft.class_3218;
import net.minecraft.class_3898;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Reports {@link GenerationStage#EMPTY} when a scheduled chunk load completes in a new world.
 */
@Mixin(class_3898.class)
abstract class ChunkMapGenerationMixin {

    @Unique
    private static final Logger IMMERSIVE_WORLD_ENTRY$LOGGER = LogUtils.getLogger();

    /**
     * Shadowed level field; its method_8503 yields the server that holds the session, and it is
     * also passed as the level argument to onStageCompleted.
     */
    @Shadow @Final private class_3218 field_17214;

    /**
     * cancellable must be true, because Mixin only allows setReturnValue on a cancellable
     * injection.
     */
    @Inject(method = {"scheduleChunkLoad"}, at = @At("RETURN"), cancellable = true)
    private void immersiveWorldEntry$observeEmptyCompletion(
            class_1923 chunkPos,
            CallbackInfoReturnable<CompletableFuture<Either<class_2791, class_3193.class_3724>>> cir) {
        // The session is captured once, when the load is scheduled; the completion callback
        // reports to that same instance even if the server's slot changes later.
        EntryVisualizationSession session = immersiveWorldEntry$session();
        if (session == null || !session.isNewWorld()) {
            return;
        }

        CompletableFuture<Either<class_2791, class_3193.class_3724>> future = cir.getReturnValue();
        // The replacement future passes the same Either through unchanged. A right-side result is
        // not reported. If the original future fails, thenApply skips the lambda and the failure
        // propagates as before.
        cir.setReturnValue(future.thenApply(result -> {
            result.ifLeft(chunk -> immersiveWorldEntry$recordSafely(session, chunk));
            return result;
        }));
    }

    private EntryVisualizationSession immersiveWorldEntry$session() {
        MinecraftServer server = field_17214.method_8503();
        return server instanceof GenerationSessionAccess access
                ? access.immersiveWorldEntry$getSession()
                : null;
    }

    private static long immersiveWorldEntry$now() {
        long timestamp = System.nanoTime();
        // nanoTime can return any long, including 0, so 0 is mapped to 1 and every other value
        // passes unchanged; the reported timestamp is therefore never zero.
        return timestamp == 0L ? 1L : timestamp;
    }

    private void immersiveWorldEntry$recordSafely(EntryVisualizationSession session, class_2791 chunk) {
        // Without this catch, an exception from the session would make the wrapped future complete
        // exceptionally and the chunk result would be lost.
        try {
            session.onStageCompleted(field_17214, GenerationStage.EMPTY, chunk, immersiveWorldEntry$now());
        } catch (RuntimeException exception) {
            IMMERSIVE_WORLD_ENTRY$LOGGER.warn("Ignoring a failed EMPTY-stage visualization event", exception);
        }
    }
}
