/*
 * Routes the receiving-level screen's render to the entry coordinator while it owns that screen,
 * and reports the screen's closing to it. Unlike render, onClose notifies without any condition,
 * so the coordinator decides whether the close matters.
 */
package com.alnobex.immersiveworldentry.mixin.client;

import com.alnobex.immersiveworldentry.client.ClientEntryCoordinator;
import com.alnobex.immersiveworldentry.client.ClientEntryHooks;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_434;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_434.class)
public abstract class ReceivingLevelScreenMixin {
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void immersiveWorldEntry$renderTransparentReception(class_332 graphics, int mouseX, int mouseY,
                                                                float partialTick, CallbackInfo callbackInfo) {
        final class_310 minecraft = class_310.method_1551();
        final ClientEntryCoordinator coordinator = ClientEntryHooks.coordinator(minecraft);
        // Ownership is checked on every frame, so the coordinator can hand drawing back to vanilla
        // partway through by dropping ownership.
        if (coordinator.ownsReceivingScreen()) {
            coordinator.renderReceiving(graphics, minecraft.method_22683().method_4486(),
                    minecraft.method_22683().method_4502());
            callbackInfo.cancel();
        }
    }

    // Notify the coordinator when the receiving screen closes.
    @Inject(method = "onClose", at = @At("HEAD"))
    private void immersiveWorldEntry$startCinematic(CallbackInfo callbackInfo) {
        // Runs at HEAD, so the coordinator sees the close before vanilla's onClose body runs.
        ClientEntryHooks.coordinator(class_310.method_1551()).onReceivingClosed();
    }
}
