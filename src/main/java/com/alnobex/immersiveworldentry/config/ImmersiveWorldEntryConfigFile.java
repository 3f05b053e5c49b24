/*
 * Reads the settings file from a given directory and falls back to defaults when the file is
 * absent, unreadable or not parseable. It writes the file back when the decoder repaired a field
 * or when defaults were substituted. load resolves the path, hands parsing to the JSON codec, and
 * calls persist, which writes a temp file in the same directory and then moves it over the target.
 * Read, parse and write failures become warnings for a caller-supplied sink instead of exceptions.
 */
package com.alnobex.immersiveworldentry.config;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.Objects;
import java.util.function.Consumer;

/**
 * Loads immersive_world_entry.json and rewrites it with repaired values. If writing fails, the
 * in-memory copy stays in use for the current session.
 */
public final class ImmersiveWorldEntryConfigFile {
    public static final String FILE_NAME = "immersive_world_entry.json";

    private static final System.Logger LOGGER =
            System.getLogger(ImmersiveWorldEntryConfigFile.class.getName());

    private ImmersiveWorldEntryConfigFile() {
    }

    public static ImmersiveWorldEntryConfig load(Path configDirectory) {
        // The default sink sends warnings to the System.Logger at WARNING level.
        return load(configDirectory, message -> LOGGER.log(System.Logger.Level.WARNING, message));
    }

    public static ImmersiveWorldEntryConfig load(Path configDirectory, Consumer<String> warningSink) {
        Objects.requireNonNull(configDirectory, "configDirectory");
        Objects.requireNonNull(warningSink, "warningSink");

        Path configPath = configDirectory.resolve(FILE_NAME);
        ImmersiveWorldEntryConfig defaults = ImmersiveWorldEntryConfig.defaults();
        // Anything that is not a regular file yields defaults and an attempt to write them, so a
        // first run creates the file.
        if (!Files.isRegularFile(configPath)) {
            persist(configPath, defaults, warningSink);
            return defaults;
        }

        try {
            String content = Files.readString(configPath, StandardCharsets.UTF_8);
            ImmersiveWorldEntryConfigJson.DecodeResult decoded =
                    ImmersiveWorldEntryConfigJson.decode(content, message -> warn(warningSink, message));
            // Rewrites only when a field was missing, invalid or not in canonical form, so a fully
            // valid file is left untouched.
            if (decoded.requiresRewrite()) {
                persist(configPath, decoded.config(), warningSink);
            }
            return decoded.config();
        } catch (IOException | RuntimeException exception) {
            // This catch handles read errors, malformed JSON, a non-object root and a record
            // constructor rejection in the same way; the broken file is then overwritten with
            // defaults.
            warn(warningSink, "配置文件无法读取或解析，已使用默认配置: " + exception.getMessage());
            persist(configPath, defaults, warningSink);
            return defaults;
        }
    }

    private static void persist(
            Path configPath,
            ImmersiveWorldEntryConfig config,
            Consumer<String> warningSink) {
        Path temporaryFile = null;
        try {
            // toAbsolutePath gives a parent even for a bare relative file name, whose getParent
            // would otherwise be null.
            Path directory = configPath.toAbsolutePath().getParent();
            Files.createDirectories(directory);
            // The temp file sits in the target's directory so the later move stays on one file
            // system and can be atomic.
            temporaryFile = Files.createTempFile(directory, "." + FILE_NAME, ".tmp");
            Files.writeString(
                    temporaryFile,
                    ImmersiveWorldEntryConfigJson.encode(config),
                    StandardCharsets.UTF_8,
                    StandardOpenOption.TRUNCATE_EXISTING,
                    StandardOpenOption.WRITE);
            moveIntoPlace(temporaryFile, configPath);
            // Clearing the reference after a successful move stops the finally block from deleting
            // the file that now lives at configPath.
            temporaryFile = null;
        } catch (IOException | RuntimeException exception) {
            warn(warningSink, "配置文件无法写入，当前会话继续使用内存配置: " + exception.getMessage());
        } finally {
            deleteTemporaryFile(temporaryFile);
        }
    }

    private static void moveIntoPlace(Path source, Path target) throws IOException {
        try {
            Files.move(
                    source,
                    target,
                    StandardCopyOption.ATOMIC_MOVE,
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (AtomicMoveNotSupportedException ignored) {
            // Falls back to a non-atomic replacing move where the file system cannot rename
            // atomically.
            Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static void deleteTemporaryFile(Path temporaryFile) {
        if (temporaryFile == null) {
            return;
        }
        try {
            Files.deleteIfExists(temporaryFile);
        } catch (IOException ignored) {
            // The write failure is already logged; a leftover temporary file is tolerated.
        }
    }

    /**
     * If the sink itself throws, the message still reaches the logger together with the sink's
     * exception, so the warning is not lost.
     */
    private static void warn(Consumer<String> warningSink, String message) {
        try {
            warningSink.accept(message);
        } catch (RuntimeException loggingFailure) {
            LOGGER.log(System.Logger.Level.WARNING, message, loggingFailure);
        }
    }
}
