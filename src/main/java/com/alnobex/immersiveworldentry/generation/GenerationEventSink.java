/*
 * Callback that delivers one chunk's stage completion with its timestamp;
 * EntryVisualizationSession implements it.
 */
package com.alnobex.immersiveworldentry.generation;

import net.minecraft.class_2791;
import net.minecraft.class_3218;

/** Receives chunk stage completion notifications. */
public interface GenerationEventSink {
    void onStageCompleted(class_3218 level, GenerationStage stage, class_2791 chunk, long completedAtNanos);
}
