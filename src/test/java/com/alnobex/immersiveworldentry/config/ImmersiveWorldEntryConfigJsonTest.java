/*
 * Field-by-field tests of ImmersiveWorldEntryConfigJson.decode. BASE sets every field and KEPT is
 * its decoded value. decode swaps one field's raw JSON; accepted requires no warning and no
 * rewrite, and repaired requires exactly one warning naming the field plus a rewrite. A repaired
 * field takes its default while the others keep BASE's values, so comparing with KEPT or a
 * with-copy checks both at once.
 */
package com.alnobex.immersiveworldentry.config;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;

import org.junit.jupiter.api.Test;

class ImmersiveWorldEntryConfigJsonTest {
    private static final String BASE = "{\"schemaVersion\":1,\"enabled\":false,\"newWorldPreview\":true,"
            + "\"existingWorldCinematic\":false,\"dimensionCinematic\":true,\"cinematicDurationSeconds\":7.5,"
            + "\"allowSkip\":false,\"showCaption\":true,\"showChunkGrid\":false,\"quality\":\"LOW\"}";
    private static final ImmersiveWorldEntryConfig KEPT = new ImmersiveWorldEntryConfig(
            1, false, true, false, true, 7.5, false, true, false, PreviewQuality.LOW);

    private final List<String> warnings = new ArrayList<>();

    /** Decodes BASE with one field's raw JSON value replaced. */
    private ImmersiveWorldEntryConfigJson.DecodeResult decode(String key, String raw) {
        warnings.clear();
        // The pattern takes the field's value up to the next comma or closing brace, and
        // quoteReplacement keeps backslashes and dollar signs in raw literal. For example,
        // decode("enabled", "0") turns "enabled":false into "enabled":0.
        String json = BASE.replaceFirst("\"" + key + "\":[^,}]+", Matcher.quoteReplacement("\"" + key + "\":" + raw));
        return ImmersiveWorldEntryConfigJson.decode(json, warnings::add);
    }

    /** The field is accepted as is: no warning, no rewrite. */
    private ImmersiveWorldEntryConfig accepted(String key, String raw) {
        ImmersiveWorldEntryConfigJson.DecodeResult result = decode(key, raw);
        assertEquals(List.of(), warnings, raw);
        assertFalse(result.requiresRewrite(), raw);
        return result.config();
    }

    /** The field is repaired: exactly one warning naming it, and a rewrite. */
    private ImmersiveWorldEntryConfig repaired(String key, String raw) {
        ImmersiveWorldEntryConfigJson.DecodeResult result = decode(key, raw);
        assertEquals(1, warnings.size(), raw + " -> " + warnings);
        assertTrue(warnings.get(0).contains(key), warnings.get(0));
        assertTrue(result.requiresRewrite(), raw);
        return result.config();
    }

    @Test
    void schemaVersionAcceptsOnlyTheExactCurrentInteger() {
        assertEquals(KEPT, accepted("schemaVersion", "1"));
        // 1.0 is accepted as the integer 1 written as a decimal. 1.5 and 1e10 are not exactly 1,
        // and a string, 2, null or true are not the current version.
        assertEquals(KEPT, accepted("schemaVersion", "1.0"));
        for (String raw : List.of("1.5", "1e10", "\"1\"", "2", "null", "true")) {
            // Repair puts back version 1, which BASE already has, so the result still equals KEPT.
            assertEquals(KEPT, repaired("schemaVersion", raw));
        }
    }

    @Test
    void booleansAreReadOnlyFromJsonBooleans() {
        assertEquals(KEPT.withEnabled(true), accepted("enabled", "true"));
        for (String raw : List.of("\"false\"", "0", "null", "[false]", "{}")) {
            // The default (true) replaces the bad value; every other field is kept.
            assertEquals(KEPT.withEnabled(true), repaired("enabled", raw));
        }
    }

    @Test
    void durationsMustLieBetweenHalfAndThirtySeconds() {
        // Both bounds are inclusive: 0.5 and 30 pass, while 0.49 and 30.01 do not.
        assertEquals(0.5, accepted("cinematicDurationSeconds", "0.5").cinematicDurationSeconds());
        assertEquals(30.0, accepted("cinematicDurationSeconds", "30").cinematicDurationSeconds());
        for (String raw : List.of("0.49", "30.01", "-3", "1e400", "\"3\"", "null")) {
            ImmersiveWorldEntryConfig config = repaired("cinematicDurationSeconds", raw);
            // An out-of-range or non-number value falls back to 3.0, and the other fields are
            // untouched.
            assertEquals(3.0, config.cinematicDurationSeconds(), raw);
            assertEquals(KEPT.quality(), config.quality());
        }
    }

    @Test
    void qualitySpellingsAreNormalizedWithoutWarningAndUnknownOnesRepaired() {
        assertEquals(PreviewQuality.HIGH, accepted("quality", "\"HIGH\"").quality());
        // Known names in another case or with surrounding whitespace are normalized without a
        // warning but still mark the file for rewrite, so the canonical name is written back. The
        // third Java literal holds JSON escapes, so it decodes to a tab, low and a newline.
        Map.of("\" high \"", PreviewQuality.HIGH, "\"Balanced\"", PreviewQuality.BALANCED,
                "\"\\tlow\\n\"", PreviewQuality.LOW).forEach((raw, expected) -> {
            ImmersiveWorldEntryConfigJson.DecodeResult result = decode("quality", raw);
            assertEquals(List.of(), warnings, raw);
            assertTrue(result.requiresRewrite(), raw);
            assertEquals(expected, result.config().quality(), raw);
        });
        // Empty, blank or unknown names, and non-strings, fall back to BALANCED with one warning.
        for (String raw : List.of("\"\"", "\"  \"", "\"ultra\"", "\"HIGHER\"", "null", "2")) {
            assertEquals(PreviewQuality.BALANCED, repaired("quality", raw).quality());
        }
        assertEquals(Optional.empty(), PreviewQuality.parse(null));
        assertEquals(Optional.empty(), PreviewQuality.parse(" "));
        assertEquals(Optional.of(PreviewQuality.HIGH), PreviewQuality.parse(" hIgH "));
    }

    @Test
    void everyBadFieldWarnsOnceAndFallsBackToItsDefault() {
        // Every field is wrong, so all ten warn and the result equals the defaults.
        String allBad = "{\"schemaVersion\":7,\"enabled\":1,\"newWorldPreview\":\"x\",\"existingWorldCinematic\":null,"
                + "\"dimensionCinematic\":[],\"cinematicDurationSeconds\":99,\"allowSkip\":\"yes\",\"showCaption\":{},"
                + "\"showChunkGrid\":0,\"quality\":\"ultra\"}";
        ImmersiveWorldEntryConfigJson.DecodeResult result = ImmersiveWorldEntryConfigJson.decode(allBad, warnings::add);
        assertEquals(ImmersiveWorldEntryConfig.defaults(), result.config());
        assertEquals(10, warnings.size(), warnings.toString());
        for (String key : List.of("schemaVersion", "enabled", "newWorldPreview", "existingWorldCinematic",
                "dimensionCinematic", "cinematicDurationSeconds", "allowSkip", "showCaption", "showChunkGrid", "quality")) {
            // Keys are matched inside single quotes, so each warning must name its key in that
            // form, and no key may warn twice.
            assertEquals(1, warnings.stream().filter(w -> w.contains("'" + key + "'")).count(), key);
        }
    }
}
