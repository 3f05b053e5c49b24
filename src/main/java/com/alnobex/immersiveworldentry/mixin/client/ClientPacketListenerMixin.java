/*
 * Reports two points of the login and respawn flow to the entry coordinator, each only when
 * field_3689.method_10756() is true and each just before setLevel is called. handleLogin triggers
 * onLogin with the client's current session. Three hooks surround handleRespawn: HEAD records
 * whether the packet's dimension differs from the player's current level, the setLevel hook uses
 * that flag to call onDimensionReception, and TAIL clears the flag.
 */
package com.alnobex.immersiveworldentry.mixin.client;

import com.alnobex.immersiveworldentry.client.ClientEntryHooks;

import net.minecraft.class_2535;
import net.minecraft.class_2678;
import net.minecraft.class_2724;
import net.minecraft.class_310;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_634.class)
public abstract class ClientPacketListenerMixin {
    @Shadow @Final private class_2535 field_3689;
    @Shadow @Final private class_310 field_3690;
    /**
     * Carries the dimension-change result from the HEAD hook to the setLevel hook within one
     * handleRespawn call, and is false outside that span.
     */
    @Unique
    private boolean immersiveWorldEntry$dimensionChanged;

    // Start the entry sequence for local (in-memory) logins just before the
    // level is set.
    @Inject(method = "handleLogin", at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/Minecraft;setLevel(Lnet/minecraft/client/multiplayer/ClientLevel;)V"))
    private void immersiveWorldEntry$beginLocalLogin(class_2678 packet, CallbackInfo callbackInfo) {
        if (field_3689.method_10756()) {
            ClientEntryHooks.coordinator(field_3690).onLogin(ClientEntryHooks.session(field_3690));
        }
    }

    @Inject(method = "handleRespawn", at = @At("HEAD"))
    private void immersiveWorldEntry$captureDimensionChange(class_2724 packet,
                                                            CallbackInfo callbackInfo) {
        // Computed before the packet is applied, while field_1724 still refers to the old level;
        // when field_1724 is null the flag is false, so no dimension reception is reported.
        immersiveWorldEntry$dimensionChanged = field_3690.field_1724 != null
                && !packet.method_11779().equals(
                field_3690.field_1724.method_37908().method_27983());
    }

    // On a local dimension change, notify the coordinator before the new
    // level is set.
    @Inject(method = "handleRespawn", at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/Minecraft;setLevel(Lnet/minecraft/client/multiplayer/ClientLevel;)V"))
    private void immersiveWorldEntry$beginDimensionReceptionBeforeLevelSwap(class_2724 packet,
                                                                            CallbackInfo callbackInfo) {
        if (field_3689.method_10756() && immersiveWorldEntry$dimensionChanged) {
            ClientEntryHooks.coordinator(field_3690).onDimensionReception();
        }
    }

    @Inject(method = "handleRespawn", at = @At("TAIL"))
    private void immersiveWorldEntry$clearDimensionChange(class_2724 packet,
                                                          CallbackInfo callbackInfo) {
        // Reset at TAIL so a true value from this respawn can't carry into a later handleRespawn.
        immersiveWorldEntry$dimensionChanged = false;
    }
}
