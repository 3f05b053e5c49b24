// Stand-in for the game's ChunkMap: the chunks of one level, loaded from the world's save or made
// new (EMPTY) and generated status by status; all of them are saved when the server stops.
package net.minecraft;

import com.mojang.datafixers.util.Either;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class class_3898 {
    private final class_3218 field_17214;
    private final class_2794 generator;
    private final Path chunkFile;
    private final Map<Long, class_2791> chunks = new ConcurrentHashMap<>();
    private final Map<Long, class_2791> saved = new HashMap<>();

    public class_3898(class_3218 level, class_2794 generator, Path chunkFile) {
        this.field_17214 = level;
        this.generator = generator;
        this.chunkFile = chunkFile;
        // The whole dimension is read from one gzipped file here; the game reads each chunk from
        // region files on demand.
        if (Files.isRegularFile(chunkFile)) {
            try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(chunkFile)))) {
                for (int count = in.readInt(); count > 0; count--) {
                    long key = in.readLong();
                    int status = in.readByte();
                    byte[] blocks = null;
                    if (in.readBoolean()) {
                        blocks = new byte[16 * 16 * class_2791.HEIGHT];
                        in.readFully(blocks);
                    }
                    class_2791 chunk = new class_2791(new class_1923(key), blocks);
                    chunk.setStatus(status);
                    // No biomes are stored: a chunk at status 3 or more gets them from the
                    // generator again, whereas the game saves them with the chunk.
                    if (status >= 3) {
                        generator.biomes(chunk);
                    }
                    saved.put(key, chunk);
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
    }

    /** A saved chunk comes back at the status it was saved with; any other starts EMPTY. */
    public CompletableFuture<Either<class_2791, class_3193.class_3724>> scheduleChunkLoad(class_1923 pos) {
        class_2791 chunk = chunks.computeIfAbsent(pos.method_8324(), key -> {
            class_2791 made = saved.remove(key);
            if (made == null) {
                made = new class_2791(pos);
                made.setStatus(0);
            }
            return made;
        });
        return CompletableFuture.completedFuture(Either.left(chunk));
    }

    public class_2791 load(class_1923 pos) {
        return scheduleChunkLoad(pos).join().left().orElseThrow();
    }

    /** Runs the given status on the chunk when it has not reached it yet. */
    public void generate(class_2791 chunk, int status) {
        if (chunk.status() < status) {
            // The status runs on the calling thread and is joined there, where the game hands
            // generation to worker threads.
            class_2806.ALL[status].generate(Runnable::run, field_17214, generator, new class_3485(), new class_3227(),
                    done -> CompletableFuture.completedFuture(Either.left(done)), List.of(chunk)).join();
        }
    }

    public class_2791 generateFully(class_1923 pos) {
        class_2791 chunk = load(pos);
        for (int status = 1; status <= class_2806.FULL; status++) {
            generate(chunk, status);
        }
        return chunk;
    }

    public class_2791 loaded(class_1923 pos) {
        return chunks.get(pos.method_8324());
    }

    public class_2794 generator() {
        return generator;
    }

    public void save() throws IOException {
        Map<Long, class_2791> all = new HashMap<>(saved);
        all.putAll(chunks);
        Files.createDirectories(chunkFile.getParent());
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(chunkFile)))) {
            out.writeInt(all.size());
            for (Map.Entry<Long, class_2791> entry : all.entrySet()) {
                out.writeLong(entry.getKey());
                out.writeByte(entry.getValue().status());
                out.writeBoolean(entry.getValue().blocks() != null);
                if (entry.getValue().blocks() != null) {
                    out.write(entry.getValue().blocks());
                }
            }
        }
    }
}
