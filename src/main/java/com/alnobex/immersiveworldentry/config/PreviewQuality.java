package com.alnobex.immersiveworldentry.config;

import java.util.Locale;
import java.util.Optional;

/**
 * Detail of the preview tiles. Exactly these three constants: PreviewTileCache's switch has no
 * default branch.
 */
public enum PreviewQuality {
    LOW,
    BALANCED,
    HIGH;

    /**
     * Accepts the exact name or another spelling of it (surrounding blanks, any letter case); null,
     * blank or unknown text gives empty and never throws.
     */
    public static Optional<PreviewQuality> parse(String text) {
        if (text == null) {
            return Optional.empty();
        }
        String name = text.strip().toUpperCase(Locale.ROOT);
        for (PreviewQuality quality : values()) {
            if (quality.name().equals(name)) {
                return Optional.of(quality);
            }
        }
        return Optional.empty();
    }
}
