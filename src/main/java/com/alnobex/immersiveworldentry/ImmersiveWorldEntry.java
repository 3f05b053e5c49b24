/*
 * Holds constants shared across the code: the mod id, a display name, and a logger named after the
 * id. The private constructor prevents instances.
 */
package com.alnobex.immersiveworldentry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ImmersiveWorldEntry {
    public static final String MOD_ID = "immersive_world_entry";
    public static final String DISPLAY_NAME = "Immersive World Entry";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private ImmersiveWorldEntry() {}
}
