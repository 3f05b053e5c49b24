// Stand-in for the game's ChunkStatus: the twelve generation statuses, in order; generate does the
// status's work through the level's generator and answers the chunk.
package net.minecraft;

import com.mojang.datafixers.util.Either;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Function;

public class class_2806 {
    private static final String[] NAMES = {"empty", "structure_starts", "structure_references", "biomes", "noise",
            "surface", "carvers", "features", "initialize_light", "light", "spawn", "full"};
    public static final class_2806[] ALL = new class_2806[NAMES.length];

    static {
        for (int index = 0; index < NAMES.length; index++) {
            ALL[index] = new class_2806(index);
        }
    }

    public static final int FULL = NAMES.length - 1;

    private final int index;

    private class_2806(int index) {
        this.index = index;
    }

    public int method_16559() {
        return index;
    }

    public CompletableFuture<Either<class_2791, class_3193.class_3724>> generate(
            Executor executor, class_3218 level, class_2794 generator, class_3485 structureTemplates,
            class_3227 lightEngine,
            Function<class_2791, CompletableFuture<Either<class_2791, class_3193.class_3724>>> fullChunkConverter,
            List<class_2791> neighbors) {
        // This stub works on the calling thread and ignores the executor, templates and light
        // engine, while the game hands steps such as noise to the executor.
        class_2791 chunk = neighbors.get(neighbors.size() / 2);
        generator.generate(index, chunk);
        chunk.setStatus(index);
        return index == FULL ? fullChunkConverter.apply(chunk) : CompletableFuture.completedFuture(Either.left(chunk));
    }

    @Override
    public String toString() {
        return NAMES[index];
    }
}
