/*
 * Copies the generation session from the client into the integrated server once the server's
 * constructor returns. This lets the server-side hooks find the session through
 * GenerationSessionAccess. If either object does not implement that interface, nothing is
 * transferred.
 */
package com.alnobex.immersiveworldentry.mixin.generation;

import com.alnobex.immersiveworldentry.generation.EntryVisualizationSession;
import com.alnobex.immersiveworldentry.generation.GenerationSessionAccess;

import net.minecraft.class_1132;
import net.minecraft.class_310;
import net.minecraft.class_32;
import net.minecraft.class_3283;
import net.minecraft.class_3950;
import net.minecraft.class_6904;
import net.minecraft.class_7497;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hands the client's generation session over to the newly constructed integrated server. */
@Mixin(class_1132.class)
abstract class IntegratedServerGenerationSessionMixin {

    /**
     * Injecting at RETURN means the server's own construction has finished before its session slot
     * is set.
     */
    @Inject(method = {"<init>"}, at = @At("RETURN"))
    private void immersiveWorldEntry$transferSession(
            Thread serverThread,
            class_310 client,
            class_32.class_5143 storageAccess,
            class_3283 packRepository,
            class_6904 worldStem,
            class_7497 services,
            class_3950 progressListenerFactory,
            CallbackInfo callback) {
        // Pattern matching binds source and target only when both casts succeed, and any failure
        // leaves the server without a session.
        if (!(client instanceof GenerationSessionAccess source)
                || !(this instanceof GenerationSessionAccess target)) {
            return;
        }

        EntryVisualizationSession session = source.immersiveWorldEntry$getSession();
        // A null session from the client is handed on as is. The setter closes any different
        // session the server already held.
        target.immersiveWorldEntry$setSession(session);
    }
}
