/*
 * Converts the settings record to and from JSON text with Gson. decode parses the text, requires
 * an object at the root, and passes it to a one-shot Decoder. The Decoder reads each field on its
 * own, puts the default in place of a missing or wrongly typed value, and notes that the file
 * needs rewriting. encode writes every field in a fixed order as pretty-printed JSON. The
 * Decoder's requiresRewrite flag is set by the field readers and read only after all of them have
 * run, so its value in DecodeResult covers every field.
 */
package com.alnobex.immersiveworldentry.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * Minimal JSON codec for the config. Invalid fields are repaired independently rather than
 * rejecting the whole file.
 */
final class ImmersiveWorldEntryConfigJson {
    /**
     * HTML escaping is off, so characters such as < and = are written literally and not as unicode
     * escapes.
     */
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    private ImmersiveWorldEntryConfigJson() {
    }

    static DecodeResult decode(String content, Consumer<String> warningSink) {
        // Malformed text makes the Gson parser throw an unchecked exception, which the catch in
        // load treats as an unreadable file.
        JsonElement root = JsonParser.parseString(content);
        if (!root.isJsonObject()) {
            throw new IllegalArgumentException("Config root must be a JSON object");
        }
        return new Decoder(root.getAsJsonObject(), warningSink).decode();
    }

    static String encode(ImmersiveWorldEntryConfig config) {
        JsonObject json = new JsonObject();
        json.addProperty("schemaVersion", config.schemaVersion());
        json.addProperty("enabled", config.enabled());
        json.addProperty("newWorldPreview", config.newWorldPreview());
        json.addProperty("existingWorldCinematic", config.existingWorldCinematic());
        json.addProperty("dimensionCinematic", config.dimensionCinematic());
        json.addProperty("cinematicDurationSeconds", config.cinematicDurationSeconds());
        json.addProperty("allowSkip", config.allowSkip());
        json.addProperty("showCaption", config.showCaption());
        json.addProperty("showChunkGrid", config.showChunkGrid());
        // Quality is stored by constant name, and readQuality compares against that name to find
        // non-canonical spellings.
        json.addProperty("quality", config.quality().name());
        // The appended separator makes the file end with a newline.
        return GSON.toJson(json) + System.lineSeparator();
    }

    /**
     * requiresRewrite is true when at least one field was substituted or normalised.
     */
    record DecodeResult(ImmersiveWorldEntryConfig config, boolean requiresRewrite) {
    }

    private static final class Decoder {
        private final JsonObject json;
        private final Consumer<String> warningSink;
        private final ImmersiveWorldEntryConfig defaults = ImmersiveWorldEntryConfig.defaults();
        private boolean requiresRewrite;

        private Decoder(JsonObject json, Consumer<String> warningSink) {
            this.json = json;
            this.warningSink = warningSink;
        }

        private DecodeResult decode() {
            // Arguments are evaluated left to right, so warnings arrive in field order. Every
            // value the readers return passes the record's checks, so this construction does not
            // throw.
            ImmersiveWorldEntryConfig config = new ImmersiveWorldEntryConfig(
                    readSchemaVersion(),
                    readBoolean("enabled", defaults.enabled()),
                    readBoolean("newWorldPreview", defaults.newWorldPreview()),
                    readBoolean("existingWorldCinematic", defaults.existingWorldCinematic()),
                    readBoolean("dimensionCinematic", defaults.dimensionCinematic()),
                    readDuration(),
                    readBoolean("allowSkip", defaults.allowSkip()),
                    readBoolean("showCaption", defaults.showCaption()),
                    readBoolean("showChunkGrid", defaults.showChunkGrid()),
                    readQuality());
            return new DecodeResult(config, requiresRewrite);
        }

        private int readSchemaVersion() {
            JsonPrimitive primitive = primitive("schemaVersion");
            if (primitive != null && primitive.isNumber()) {
                try {
                    // Going through BigDecimal rejects fractions and out-of-range numbers: 1.0
                    // becomes 1, while 1.5 or 1e10 throw ArithmeticException and lead to the
                    // repair.
                    int version = new BigDecimal(primitive.getAsString()).intValueExact();
                    if (version == ImmersiveWorldEntryConfig.CURRENT_SCHEMA_VERSION) {
                        return version;
                    }
                } catch (ArithmeticException | NumberFormatException ignored) {
                    // Fall through to the repaired current schema.
                }
            }
            // A version other than the current one, such as 2, is overwritten with the current
            // version instead of being rejected.
            return invalid("schemaVersion", ImmersiveWorldEntryConfig.CURRENT_SCHEMA_VERSION);
        }

        private boolean readBoolean(String key, boolean fallback) {
            JsonPrimitive primitive = primitive(key);
            // Only JSON true or false count; the string "true" or the number 1 falls back to the
            // default.
            return primitive != null && primitive.isBoolean()
                    ? primitive.getAsBoolean()
                    : invalid(key, fallback);
        }

        private double readDuration() {
            JsonPrimitive primitive = primitive("cinematicDurationSeconds");
            if (primitive != null && primitive.isNumber()) {
                try {
                    // A number beyond double range parses to infinity, which isValidDuration
                    // rejects; 45 likewise falls back to 3.0.
                    double duration = primitive.getAsDouble();
                    if (ImmersiveWorldEntryConfig.isValidDuration(duration)) {
                        return duration;
                    }
                } catch (NumberFormatException ignored) {
                    // Fall through to the repaired default.
                }
            }
            return invalid("cinematicDurationSeconds", defaults.cinematicDurationSeconds());
        }

        private PreviewQuality readQuality() {
            JsonPrimitive primitive = primitive("quality");
            if (primitive != null && primitive.isString()) {
                Optional<PreviewQuality> quality = PreviewQuality.parse(primitive.getAsString());
                if (quality.isPresent()) {
                    PreviewQuality parsed = quality.get();
                    // parse accepted a spelling that differs from the constant name, so the value
                    // is kept but the file is flagged to be rewritten with the canonical name.
                    if (!parsed.name().equals(primitive.getAsString())) {
                        requiresRewrite = true;
                    }
                    return parsed;
                }
            }
            // Non-string values, and strings that parse does not accept, fall back to the default
            // quality.
            return invalid("quality", defaults.quality());
        }

        private JsonPrimitive primitive(String key) {
            JsonElement value = json.get(key);
            // JSON null, arrays and objects all count as absent here, so they take the invalid
            // path.
            return value != null && value.isJsonPrimitive() ? value.getAsJsonPrimitive() : null;
        }

        /**
         * Each fallback marks the file for rewriting and reports the key with the substituted
         * value, for example cinematicDurationSeconds with 3.0.
         */
        private <T> T invalid(String key, T fallback) {
            requiresRewrite = true;
            warningSink.accept("配置字段 '" + key + "' 缺失或无效，已回退为 " + fallback);
            return fallback;
        }
    }
}
