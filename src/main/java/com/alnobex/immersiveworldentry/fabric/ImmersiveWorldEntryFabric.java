/*
 * Fabric client entry point; on client initialisation it only logs a message naming the mod.
 */
package com.alnobex.immersiveworldentry.fabric;

import com.alnobex.immersiveworldentry.ImmersiveWorldEntry;

import net.fabricmc.api.ClientModInitializer;

public final class ImmersiveWorldEntryFabric implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ImmersiveWorldEntry.LOGGER.info("Initializing {} for Fabric", ImmersiveWorldEntry.DISPLAY_NAME);
    }
}
