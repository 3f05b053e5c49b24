/*
 * Intercepts Escape presses at the start of keyPress and, when the entry coordinator takes them as
 * a skip, cancels the rest of vanilla's key handling.
 */
package com.alnobex.immersiveworldentry.mixin.client;

import com.alnobex.immersiveworldentry.client.ClientEntryHooks;

import net.minecraft.class_309;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_309.class)
public abstract class KeyboardHandlerMixin {
    private static final int ESCAPE_KEY = 256;
    private static final int PRESS_ACTION = 1;

    // Check before key mapping dispatch so Escape is not simultaneously
    // executed as pause when the coordinator consumes it as a skip.
    @Inject(method = "keyPress", at = @At("HEAD"), cancellable = true)
    private void immersiveWorldEntry$handleSkip(long window, int key, int scanCode, int action, int modifiers,
                                                CallbackInfo callbackInfo) {
        // Only the press action (1) of key code 256 qualifies, so releases and repeats pass
        // through; skip() is checked last, so it is called only for an Escape press.
        if (key == ESCAPE_KEY
                && action == PRESS_ACTION
                && ClientEntryHooks.coordinator(class_310.method_1551()).skip()) {
            callbackInfo.cancel();
        }
    }
}
