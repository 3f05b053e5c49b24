/*
 * Contract for preview renderers: draw one frame from the session, with optional reset and close
 * hooks that do nothing by default.
 */
package com.alnobex.immersiveworldentry.client;

import com.alnobex.immersiveworldentry.config.PreviewQuality;
import com.alnobex.immersiveworldentry.generation.EntryVisualizationSession;

import net.minecraft.class_332;

public interface PreviewRenderer extends AutoCloseable {
    void render(class_332 graphics, int width, int height,
                EntryVisualizationSession session, float fade,
                boolean detailed, boolean showChunkGrid,
                PreviewQuality quality);

    /**
     * Called to drop any per-session state. Implementations that keep none may leave it empty.
     */
    default void reset() {
    }

    @Override
    default void close() {
    }
}
