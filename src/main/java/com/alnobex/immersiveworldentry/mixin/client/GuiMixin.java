/*
 * Hooks the tail of class_329's render method, so after everything that method draws, the
 * coordinator for the class_310.method_1551() client draws the cinematic overlay with the same
 * graphics object. The hook only adds drawing and never cancels the callback.
 */
package com.alnobex.immersiveworldentry.mixin.client;

import com.alnobex.immersiveworldentry.client.ClientEntryHooks;

import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public abstract class GuiMixin {
    // Draw the flight's overlay over the finished HUD on every in-game frame.
    @Inject(method = "render", at = @At("TAIL"))
    private void immersiveWorldEntry$renderCinematicOverlay(class_332 graphics, float partialTick,
                                                           CallbackInfo callbackInfo) {
        ClientEntryHooks.coordinator(class_310.method_1551()).renderCinematicOverlay(graphics);
    }
}
