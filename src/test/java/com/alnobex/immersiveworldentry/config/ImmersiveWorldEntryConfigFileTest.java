/*
 * Tests ImmersiveWorldEntryConfigFile.load on a temporary folder. It covers creating the file when
 * it is absent, repairing bad fields, replacing unparsable text with defaults, leaving a valid
 * file alone, and coping with a folder that cannot be created. Warnings are collected in a list,
 * and onDisk re-decodes the written file with a sink that fails on any warning, so whatever load
 * writes must be valid and need no further rewrite.
 */
package com.alnobex.immersiveworldentry.config;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImmersiveWorldEntryConfigFileTest {
    @TempDir
    Path dir;

    private final List<String> warnings = new ArrayList<>();

    private Path file() {
        return dir.resolve("config").resolve(ImmersiveWorldEntryConfigFile.FILE_NAME);
    }

    private ImmersiveWorldEntryConfig load() {
        return ImmersiveWorldEntryConfigFile.load(dir.resolve("config"), warnings::add);
    }

    /** What the file on disk now decodes to; it must need no further repair. */
    private ImmersiveWorldEntryConfig onDisk() throws Exception {
        ImmersiveWorldEntryConfigJson.DecodeResult result =
                ImmersiveWorldEntryConfigJson.decode(Files.readString(file()), message -> fail(message));
        assertFalse(result.requiresRewrite());
        return result.config();
    }

    private void write(String json) throws Exception {
        Files.createDirectories(file().getParent());
        Files.writeString(file(), json);
    }

    @Test
    void writesTheDefaultsWhenThereIsNoFile() throws Exception {
        // No file gives the defaults with no warning, and they are written out.
        assertEquals(ImmersiveWorldEntryConfig.defaults(), load());
        assertEquals(List.of(), warnings);
        assertEquals(ImmersiveWorldEntryConfig.defaults(), onDisk());
        try (var files = Files.list(file().getParent())) {
            // Exactly one entry remains in the folder: the config file itself.
            assertEquals(1, files.count(), "no temporary file is left behind");
        }
    }

    @Test
    void repairsOneInvalidFieldAndRewritesTheQualityName() throws Exception {
        // Only allowSkip is invalid; quality ' high ' is a spelling that is normalized without a
        // warning.
        write("{\"schemaVersion\":1,\"enabled\":false,\"newWorldPreview\":true,\"existingWorldCinematic\":true,"
                + "\"dimensionCinematic\":false,\"cinematicDurationSeconds\":4.5,\"allowSkip\":\"yes\","
                + "\"showCaption\":false,\"showChunkGrid\":true,\"quality\":\" high \"}");
        // allowSkip falls back to true, and every other field keeps its file value.
        ImmersiveWorldEntryConfig expected = new ImmersiveWorldEntryConfig(
                1, false, true, true, false, 4.5, true, false, true, PreviewQuality.HIGH);
        assertEquals(expected, load());
        assertEquals(1, warnings.size(), warnings.toString());
        assertTrue(warnings.get(0).contains("allowSkip"));
        assertTrue(Files.readString(file()).contains("\"HIGH\""));
        assertEquals(expected, onDisk());
    }

    @Test
    void malformedJsonFallsBackToTheDefaults() throws Exception {
        // A truncated object, an array and empty text each give one warning and a rewrite to the
        // defaults.
        for (String bad : List.of("{\"enabled\": false,", "[true]", "")) {
            write(bad);
            warnings.clear();
            assertEquals(ImmersiveWorldEntryConfig.defaults(), load(), bad);
            assertEquals(1, warnings.size(), bad);
            assertEquals(ImmersiveWorldEntryConfig.defaults(), onDisk());
        }
    }

    @Test
    void leavesAValidFileUntouched() throws Exception {
        String json = "{\"quality\":\"LOW\",\"schemaVersion\":1,\"enabled\":true,\"newWorldPreview\":false,"
                + "\"existingWorldCinematic\":true,\"dimensionCinematic\":false,\"cinematicDurationSeconds\":12,"
                + "\"allowSkip\":false,\"showCaption\":true,\"showChunkGrid\":false}";
        write(json);
        // A fixed past timestamp; if load rewrote the file, its modification time would change.
        FileTime old = FileTime.fromMillis(946_684_800_000L);
        Files.setLastModifiedTime(file(), old);
        assertEquals(new ImmersiveWorldEntryConfig(1, true, false, true, false, 12.0, false, true, false,
                PreviewQuality.LOW), load());
        assertEquals(List.of(), warnings);
        assertEquals(json, Files.readString(file()));
        assertEquals(old, Files.getLastModifiedTime(file()));
    }

    @Test
    void stillLoadsWhenTheFolderCannotBeWritten() throws Exception {
        // A regular file in place of the parent makes creating config fail, so load must still
        // return the defaults, warn once and leave that file's content as it was.
        Path regularFile = Files.writeString(dir.resolve("not-a-folder"), "x");
        ImmersiveWorldEntryConfig config =
                ImmersiveWorldEntryConfigFile.load(regularFile.resolve("config"), warnings::add);
        assertEquals(ImmersiveWorldEntryConfig.defaults(), config);
        assertEquals(1, warnings.size(), warnings.toString());
        assertEquals("x", Files.readString(regularFile));
    }
}
