/*
 * Static helpers that reach the coordinator and the generation session by casting the client
 * object to the access interfaces. If the object lacks them, the cast throws ClassCastException.
 */
package com.alnobex.immersiveworldentry.client;

import com.alnobex.immersiveworldentry.generation.EntryVisualizationSession;
import com.alnobex.immersiveworldentry.generation.GenerationSessionAccess;

import net.minecraft.class_310;

public final class ClientEntryHooks {
    private ClientEntryHooks() {
    }

    public static ClientEntryCoordinator coordinator(class_310 minecraft) {
        return ((ClientEntryAccess) minecraft).immersiveWorldEntry$getClientEntryCoordinator();
    }

    public static EntryVisualizationSession session(class_310 minecraft) {
        return ((GenerationSessionAccess) minecraft).immersiveWorldEntry$getSession();
    }
}
