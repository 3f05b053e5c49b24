/*
 * Replaces the camera placement with a cinematic pose from the entry coordinator on each setup
 * call. After vanilla's setup finishes, the hook asks the coordinator for a pose at the current
 * nanosecond clock. When it gets one, it sets field_18719 and applies the pose's position and then
 * its yaw and pitch through the shadowed methods; a null pose leaves the vanilla camera untouched.
 */
package com.alnobex.immersiveworldentry.mixin.client;

import com.alnobex.immersiveworldentry.client.CameraPose;
import com.alnobex.immersiveworldentry.client.ClientEntryHooks;

import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4184.class)
public abstract class CameraMixin {
    @Shadow private boolean field_18719;

    @Shadow protected abstract void method_19325(float yaw, float pitch);

    @Shadow protected abstract void method_19322(class_243 position);

    // Apply after vanilla's entity-following update so the cinematic pose
    // overrides the regular camera placement.
    @Inject(method = "setup", at = @At("TAIL"))
    private void immersiveWorldEntry$applyCinematicPose(class_1922 level, class_1297 entity, boolean thirdPerson,
                                                        boolean reversed, float partialTick,
                                                        CallbackInfo callbackInfo) {
        // The pose is sampled with System.nanoTime, so its timing follows the real clock rather
        // than partialTick or game ticks.
        final CameraPose pose = ClientEntryHooks.coordinator(class_310.method_1551())
                .cameraPose(System.nanoTime());
        if (pose == null) {
            return;
        }

        this.field_18719 = true;
        this.method_19322(pose.position());
        this.method_19325(pose.yaw(), pose.pitch());
    }
}
