/*
 * Replaces the level-loading screen's render with the entry coordinator's preview when a
 * visualization session exists. Without a session, vanilla renders as usual. With one, the
 * coordinator draws using two size values read from method_22683(), and its boolean result decides
 * whether vanilla's render is cancelled or still runs.
 */
package com.alnobex.immersiveworldentry.mixin.client;

import com.alnobex.immersiveworldentry.client.ClientEntryCoordinator;
import com.alnobex.immersiveworldentry.client.ClientEntryHooks;
import com.alnobex.immersiveworldentry.generation.EntryVisualizationSession;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3928;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3928.class)
public abstract class LevelLoadingScreenMixin {
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void immersiveWorldEntry$renderPreview(class_332 graphics, int mouseX, int mouseY, float partialTick,
                                                   CallbackInfo callbackInfo) {
        final class_310 minecraft = class_310.method_1551();
        final EntryVisualizationSession session = ClientEntryHooks.session(minecraft);
        if (session == null) {
            return;
        }
        final ClientEntryCoordinator coordinator = ClientEntryHooks.coordinator(minecraft);
        // A false return lets vanilla's screen render after the coordinator's call, so the
        // coordinator can decline to take over for a frame.
        if (coordinator.renderLevelLoading(session, graphics, minecraft.method_22683().method_4486(),
                minecraft.method_22683().method_4502())) {
            callbackInfo.cancel();
        }
    }
}
