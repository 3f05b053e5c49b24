/*
 * Launches the program in a child JVM, types commands into it and returns everything it printed.
 * One helper writes the mod's config file, and another picks log lines by prefix.
 */
package com.alnobex.immersiveworldentry;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Runs the README's start command (from mod/, where target/lib is) with typed commands. */
final class StartedGame {
    private StartedGame() {
    }

    static String run(String loader, Path gameDirectory, String... commands) throws Exception {
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", "target/lib/*", "standin.Launch", loader, gameDirectory.toString())
                .redirectErrorStream(true).start();
        // Closing the writer ends the child's input right after the final quit.
        try (Writer input = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
            input.write(String.join("\n", commands) + "\nquit\n");
        }
        // Reads to the end of the output before waiting, so a child with a full output pipe cannot
        // stall the wait.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(process.waitFor(2, TimeUnit.MINUTES), output);
        return output;
    }

    static void configure(Path gameDirectory, String json) throws Exception {
        Files.createDirectories(gameDirectory.resolve("config"));
        Files.writeString(gameDirectory.resolve("config/immersive_world_entry.json"), json);
    }

    /** The output's lines that start with the prefix, in order. */
    static List<String> lines(String output, String prefix) {
        return output.lines().filter(line -> line.startsWith(prefix)).toList();
    }
}
