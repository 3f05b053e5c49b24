/*
 * Holds the immutable settings and rejects any instance whose schema version is not the current
 * one, whose duration is out of range, or whose quality is null. Defaults come from one factory. A
 * change is made by building a new record, as withEnabled does for its single flag. The duration
 * check is public so a decoder can test a raw value and fall back before it reaches the
 * constructor.
 */
package com.alnobex.immersiveworldentry.config;

import java.util.Objects;

/**
 * Persistent configuration.
 */
public record ImmersiveWorldEntryConfig(
        int schemaVersion,
        boolean enabled,
        boolean newWorldPreview,
        boolean existingWorldCinematic,
        boolean dimensionCinematic,
        double cinematicDurationSeconds,
        boolean allowSkip,
        boolean showCaption,
        boolean showChunkGrid,
        PreviewQuality quality) {
    public static final int CURRENT_SCHEMA_VERSION = 1;
    public static final double DEFAULT_CINEMATIC_DURATION_SECONDS = 3.0D;
    public static final double MIN_CINEMATIC_DURATION_SECONDS = 0.5D;
    public static final double MAX_CINEMATIC_DURATION_SECONDS = 30.0D;

    /**
     * The compact constructor runs before the fields are assigned, so reassigning quality stores
     * the checked value. A schemaVersion of 2 or a duration of 0.4 throws
     * IllegalArgumentException.
     */
    public ImmersiveWorldEntryConfig {
        if (schemaVersion != CURRENT_SCHEMA_VERSION) {
            throw new IllegalArgumentException("Unsupported config schema version: " + schemaVersion);
        }
        if (!isValidDuration(cinematicDurationSeconds)) {
            throw new IllegalArgumentException("Cinematic duration must be finite and between 0.5 and 30 seconds");
        }
        quality = Objects.requireNonNull(quality, "quality");
    }

    public static ImmersiveWorldEntryConfig defaults() {
        return new ImmersiveWorldEntryConfig(
                CURRENT_SCHEMA_VERSION,
                true,
                true,
                true,
                true,
                DEFAULT_CINEMATIC_DURATION_SECONDS,
                true,
                true,
                true,
                PreviewQuality.BALANCED);
    }

    public ImmersiveWorldEntryConfig withEnabled(boolean enabled) {
        return new ImmersiveWorldEntryConfig(
                schemaVersion,
                enabled,
                newWorldPreview,
                existingWorldCinematic,
                dimensionCinematic,
                cinematicDurationSeconds,
                allowSkip,
                showCaption,
                showChunkGrid,
                quality);
    }

    /**
     * Accepts only finite durations within the supported range.
     */
    public static boolean isValidDuration(double seconds) {
        // NaN fails isFinite and every comparison, and infinities fail isFinite, so both are
        // rejected. The bounds are inclusive, so exactly 0.5 and 30.0 pass.
        return Double.isFinite(seconds)
                && seconds >= MIN_CINEMATIC_DURATION_SECONDS
                && seconds <= MAX_CINEMATIC_DURATION_SECONDS;
    }
}
