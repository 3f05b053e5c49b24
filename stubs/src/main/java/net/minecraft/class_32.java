// Stand-in for the game's LevelStorageSource: the saves/ folder; class_5143 is one world's folder,
// with its seed and spawn in level.properties and each dimension's chunks in its own file.
package net.minecraft;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public class class_32 {
    private final Path savesDirectory;

    public class_32(Path savesDirectory) {
        this.savesDirectory = savesDirectory;
    }

    public class_5143 access(String levelId) {
        return new class_5143(savesDirectory.resolve(levelId));
    }

    public static class class_5143 {
        private final Path directory;

        class_5143(Path directory) {
            this.directory = directory;
        }

        public boolean exists() {
            // level.properties marks a world here; the game keeps level.dat.
            return Files.isRegularFile(directory.resolve("level.properties"));
        }

        public Properties read() throws IOException {
            Properties properties = new Properties();
            try (Reader reader = Files.newBufferedReader(directory.resolve("level.properties"))) {
                properties.load(reader);
            }
            return properties;
        }

        public void write(Properties properties) throws IOException {
            Files.createDirectories(directory);
            try (Writer writer = Files.newBufferedWriter(directory.resolve("level.properties"))) {
                properties.store(writer, null);
            }
        }

        /**
         * One file holds all of a dimension's chunks, in place of the game's region files.
         */
        public Path chunkFile(class_5321<class_1937> dimension) {
            return directory.resolve(dimension.location() + ".chunks");
        }
    }
}
