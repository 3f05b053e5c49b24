/*
 * Gives Forge the entry point for this mod, linked by the shared mod id.
 */
package com.alnobex.immersiveworldentry.forge;

import com.alnobex.immersiveworldentry.ImmersiveWorldEntry;

import net.minecraftforge.fml.common.Mod;

/**
 * Forge entry point.
 */
@Mod(ImmersiveWorldEntry.MOD_ID)
public final class ImmersiveWorldEntryForge {

    /**
     * Forge invokes this when it loads the mod; it only logs a line.
     */
    public ImmersiveWorldEntryForge() {
        ImmersiveWorldEntry.LOGGER.info("Initializing {} for Forge", ImmersiveWorldEntry.DISPLAY_NAME);
    }
}
