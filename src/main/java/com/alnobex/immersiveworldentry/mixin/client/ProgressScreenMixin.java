/*
 * While the entry coordinator owns the receiving screen, replaces the progress screen's render
 * with the coordinator's receiving render and cancels vanilla drawing; otherwise the screen
 * renders as usual. It uses the same ownsReceivingScreen check and renderReceiving call as the
 * receiving-level screen hook, so both screens show the same output during that phase.
 */
package com.alnobex.immersiveworldentry.mixin.client;

import com.alnobex.immersiveworldentry.client.ClientEntryCoordinator;
import com.alnobex.immersiveworldentry.client.ClientEntryHooks;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_435;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_435.class)
public abstract class ProgressScreenMixin {
    // While the coordinator owns the receiving screen, it renders in place of
    // the progress screen.
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void immersiveWorldEntry$bridgeWorldReception(class_332 graphics, int mouseX, int mouseY,
                                                          float partialTick, CallbackInfo callbackInfo) {
        final class_310 minecraft = class_310.method_1551();
        final ClientEntryCoordinator coordinator = ClientEntryHooks.coordinator(minecraft);
        if (!coordinator.ownsReceivingScreen()) {
            return;
        }

        // The size values are read from method_22683() on every frame, so a window resize shows up
        // on the next render.
        coordinator.renderReceiving(graphics, minecraft.method_22683().method_4486(),
                minecraft.method_22683().method_4502());
        callbackInfo.cancel();
    }
}
