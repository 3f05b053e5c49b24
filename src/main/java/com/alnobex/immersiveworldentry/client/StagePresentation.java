package com.alnobex.immersiveworldentry.client;

import com.alnobex.immersiveworldentry.generation.GenerationStage;

public final class StagePresentation {
    private StagePresentation() {
    }

    public static int color(GenerationStage stage) {
        // Null marks a tile with no stage yet and gets the darkest color.
        if (stage == null) {
            return 0x253243;
        }
        // Stages not listed here, such as FULL, fall through to the pale 0xD7DDD2 below.
        if (stage == GenerationStage.EMPTY) return 0x405166;
        if (stage == GenerationStage.STRUCTURE_STARTS) return 0x807C78;
        if (stage == GenerationStage.STRUCTURE_REFERENCES) return 0x66736A;
        if (stage == GenerationStage.BIOMES) return 0x5B8C76;
        if (stage == GenerationStage.NOISE) return 0x77828D;
        if (stage == GenerationStage.SURFACE) return 0x6F8D5F;
        if (stage == GenerationStage.CARVERS) return 0x4C5360;
        if (stage == GenerationStage.FEATURES) return 0x4E7747;
        if (stage == GenerationStage.INITIALIZE_LIGHT) return 0xB9AF8C;
        if (stage == GenerationStage.LIGHT) return 0xE0C978;
        if (stage == GenerationStage.SPAWN) return 0xC38C68;
        return 0xD7DDD2;
    }

    public static float height(GenerationStage stage) {
        // Height grows with the enum ordinal. Example: ordinal 3 gives 2 + 2.4 = 4.4; null gives
        // 0, a flat tile.
        return stage == null ? 0.0F : 2.0F + stage.ordinal() * 0.8F;
    }
}
