/*
 * Gives MinecraftServer a nullable session slot behind GenerationSessionAccess, which the chunk
 * hooks read through the getter. It also drives the session's lifecycle around world preparation:
 * the spawn chunk is bound when prepareLevels starts, generation is marked complete when it
 * returns, and stopServer closes and clears the slot. Replacing the session through the setter
 * closes the one it replaces.
 */
package com.alnobex.immersiveworldentry.mixin.generation;

import com.alnobex.immersiveworldentry.generation.EntryVisualizationSession;
import com.alnobex.immersiveworldentry.generation.GenerationSessionAccess;

import net.minecraft.class_1923;
import net.minecraft.class_3949;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Minimal server-side integration with vanilla world creation. */
@Mixin(MinecraftServer.class)
abstract class MinecraftServerGenerationMixin implements GenerationSessionAccess {

    /**
     * null means no visualization is active, and every hook here then does nothing.
     */
    @Unique
    @Nullable
    private EntryVisualizationSession immersiveWorldEntry$generationSession;

    @Override
    @Nullable
    public EntryVisualizationSession immersiveWorldEntry$getSession() {
        return this.immersiveWorldEntry$generationSession;
    }

    @Override
    public void immersiveWorldEntry$setSession(@Nullable EntryVisualizationSession session) {
        EntryVisualizationSession previous = this.immersiveWorldEntry$generationSession;
        // Setting the same instance again does not close it. Setting null or a different session
        // closes the previous one before it is dropped.
        if (previous != null && previous != session) {
            previous.close();
        }
        this.immersiveWorldEntry$generationSession = session;
    }

    /**
     * At HEAD, the spawn is bound before any of prepareLevels' body runs.
     */
    @Inject(method = {"prepareLevels"}, at = {@At("HEAD")})
    private void immersiveWorldEntry$bindSpawn(class_3949 progressListener, CallbackInfo ci) {
        EntryVisualizationSession session = this.immersiveWorldEntry$generationSession;
        if (session == null) {
            return;
        }

        MinecraftServer server = (MinecraftServer) (Object) this;
        // The spawn chunk position is built from the value method_43126 returns on the level from
        // method_30002.
        class_1923 spawnChunk = new class_1923(server.method_30002().method_43126());
        session.bindSpawn(spawnChunk);
    }

    /**
     * RETURN injections fire only on a normal return, so if prepareLevels throws,
     * markGenerationComplete is not called.
     */
    @Inject(method = {"prepareLevels"}, at = {@At("RETURN")})
    private void immersiveWorldEntry$markGenerationComplete(class_3949 progressListener, CallbackInfo ci) {
        EntryVisualizationSession session = this.immersiveWorldEntry$generationSession;
        if (session != null) {
            session.markGenerationComplete();
        }
    }

    @Inject(method = {"stopServer"}, at = {@At("HEAD")})
    private void immersiveWorldEntry$closeGenerationSession(CallbackInfo ci) {
        EntryVisualizationSession session = this.immersiveWorldEntry$generationSession;
        if (session != null) {
            session.close();
            // Clearing the slot after close means a later setSession will not close this session a
            // second time, and the getter returns null afterwards.
            this.immersiveWorldEntry$generationSession = null;
        }
    }
}
