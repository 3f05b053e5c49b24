/*
 * Attaches the entry coordinator and the current visualization session to the client object and
 * ties both to the world lifecycle. The coordinator is created on first request and is never reset
 * here. doWorldLoad replaces the session after clearLevel runs, and the session is closed and
 * dropped whenever the level is cleared. Keybind handling is cancelled while the coordinator
 * blocks input, and the coordinator is ticked after each client tick.
 */
package com.alnobex.immersiveworldentry.mixin.client;

import com.alnobex.immersiveworldentry.client.ClientEntryAccess;
import com.alnobex.immersiveworldentry.client.ClientEntryCoordinator;
import com.alnobex.immersiveworldentry.generation.EntryVisualizationSession;
import com.alnobex.immersiveworldentry.generation.GenerationSessionAccess;

import net.minecraft.class_310;
import net.minecraft.class_32;
import net.minecraft.class_3283;
import net.minecraft.class_437;
import net.minecraft.class_6904;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
public abstract class MinecraftClientEntryMixin implements ClientEntryAccess, GenerationSessionAccess {
    /**
     * Null until first requested; the hooks below test for null so they don't create a coordinator
     * just to notify it.
     */
    @Unique
    private ClientEntryCoordinator immersiveWorldEntry$coordinator;
    @Unique
    private EntryVisualizationSession immersiveWorldEntry$session;

    @Override
    public ClientEntryCoordinator immersiveWorldEntry$getClientEntryCoordinator() {
        if (immersiveWorldEntry$coordinator == null) {
            // The cast through Object lets the mixin pass itself as the target client type.
            immersiveWorldEntry$coordinator = new ClientEntryCoordinator((class_310) (Object) this);
        }
        return immersiveWorldEntry$coordinator;
    }

    @Override
    public EntryVisualizationSession immersiveWorldEntry$getSession() {
        return immersiveWorldEntry$session;
    }

    @Override
    public void immersiveWorldEntry$setSession(EntryVisualizationSession session) {
        immersiveWorldEntry$session = session;
    }

    // Create a fresh session once the previous level has been cleared.
    @Inject(method = "doWorldLoad", at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/Minecraft;clearLevel()V",
            shift = At.Shift.AFTER))
    private void immersiveWorldEntry$createGenerationSession(String levelId,
                                                             class_32.class_5143 levelStorageAccess,
                                                             class_3283 packRepository, class_6904 worldStem,
                                                             boolean newWorld, CallbackInfo callbackInfo) {
        // Runs after clearLevel, whose HEAD hook below closes and nulls the old session, so the
        // new session is not closed straight away; newWorld is passed on unchanged.
        immersiveWorldEntry$session = new EntryVisualizationSession(newWorld);
    }

    // Whenever the level is cleared, return the coordinator to idle and
    // close the session.
    @Inject(method = "clearLevel(Lnet/minecraft/client/gui/screens/Screen;)V", at = @At("HEAD"))
    private void immersiveWorldEntry$clearClientState(class_437 screen, CallbackInfo callbackInfo) {
        // The coordinator is reset before the session is closed, and the field is nulled so a
        // second clearLevel doesn't close the same session again.
        if (immersiveWorldEntry$coordinator != null) {
            immersiveWorldEntry$coordinator.onLevelCleared();
        }
        if (immersiveWorldEntry$session != null) {
            immersiveWorldEntry$session.close();
            immersiveWorldEntry$session = null;
        }
    }

    // Suppress gameplay keybinds while the coordinator blocks input.
    @Inject(method = "handleKeybinds", at = @At("HEAD"), cancellable = true)
    private void immersiveWorldEntry$blockGameplayKeybinds(CallbackInfo callbackInfo) {
        // With no coordinator yet there is nothing to block, so keybinds run normally.
        if (immersiveWorldEntry$coordinator != null && immersiveWorldEntry$coordinator.blocksInput()) {
            callbackInfo.cancel();
        }
    }

    // Let the coordinator update after the rest of the client tick.
    @Inject(method = "tick", at = @At("TAIL"))
    private void immersiveWorldEntry$maintainPlayerGuard(CallbackInfo callbackInfo) {
        // Ticking is skipped until something has requested the coordinator, so tick never creates
        // it.
        if (immersiveWorldEntry$coordinator != null) {
            immersiveWorldEntry$coordinator.tick();
        }
    }
}
