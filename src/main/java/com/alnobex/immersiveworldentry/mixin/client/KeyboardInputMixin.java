/*
 * While the entry coordinator blocks input, zeroes both movement axes and all six boolean input
 * flags inherited from class_744 at the start of tick, then cancels vanilla's tick so the keys are
 * not read again.
 */
package com.alnobex.immersiveworldentry.mixin.client;

import com.alnobex.immersiveworldentry.client.ClientEntryHooks;

import net.minecraft.class_310;
import net.minecraft.class_743;
import net.minecraft.class_744;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_743.class)
public abstract class KeyboardInputMixin extends class_744 {
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void immersiveWorldEntry$clearMovement(boolean slowDown, float slowDownFactor, CallbackInfo callbackInfo) {
        if (!ClientEntryHooks.coordinator(class_310.method_1551()).blocksInput()) {
            return;
        }

        // The fields are cleared rather than left as they were, so movement held before blocking
        // began doesn't keep applying.
        this.field_3907 = 0.0F;
        this.field_3905 = 0.0F;
        this.field_3910 = false;
        this.field_3909 = false;
        this.field_3908 = false;
        this.field_3906 = false;
        this.field_3904 = false;
        this.field_3903 = false;
        callbackInfo.cancel();
    }
}
