package com.alnobex.immersiveworldentry.generation;

import org.jetbrains.annotations.Nullable;

/** Gives access to the visualization session attached to an object. */
public interface GenerationSessionAccess {
    @Nullable
    EntryVisualizationSession immersiveWorldEntry$getSession();

    /**
     * Null is accepted here and may be returned by the getter.
     */
    void immersiveWorldEntry$setSession(@Nullable EntryVisualizationSession session);
}
