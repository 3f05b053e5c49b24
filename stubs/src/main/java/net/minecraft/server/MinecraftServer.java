// Stand-in for the game's MinecraftServer: its own thread finds a new world's spawn, prepares the
// levels around it (prepareLevels), then ticks 20 times a second, running the tasks queued with
// execute and its players' gravity; stopServer saves the chunks.
package net.minecraft.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_243;
import net.minecraft.class_2338;
import net.minecraft.class_2791;
import net.minecraft.class_2794;
import net.minecraft.class_2806;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_32;
import net.minecraft.class_3324;
import net.minecraft.class_3949;
import net.minecraft.class_3950;
import net.minecraft.class_5321;
import net.minecraft.class_6904;

public abstract class MinecraftServer implements Executor {
    /** Chunks prepared around the spawn chunk: up to 23 rings. */
    public static final int PREPARED_RADIUS = 23;

    private final Thread thread;
    private final class_32.class_5143 storage;
    private final long seed;
    private final class_3949 progressListener;
    private final Map<class_5321<class_1937>, class_3218> levels = new ConcurrentHashMap<>();
    private final class_3324 playerList = new class_3324();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final CompletableFuture<Void> ready = new CompletableFuture<>();
    private volatile boolean running = true;

    protected MinecraftServer(Thread thread, class_32.class_5143 storage, class_6904 worldStem,
            class_3950 progressListenerFactory) {
        this.thread = thread;
        this.storage = storage;
        this.seed = worldStem.seed();
        this.progressListener = progressListenerFactory.create((PREPARED_RADIUS * 2 + 1) * (PREPARED_RADIUS * 2 + 1));
    }

    public class_3218 method_30002() {
        return level(class_1937.OVERWORLD);
    }

    public class_3218 level(class_5321<class_1937> dimension) {
        return levels.computeIfAbsent(dimension, key -> new class_3218(this, key,
                new class_2794(seed, !key.equals(class_1937.OVERWORLD)), storage.chunkFile(key)));
    }

    public class_3324 method_3760() {
        return playerList;
    }

    public class_3949 progressListener() {
        return progressListener;
    }

    public CompletableFuture<Void> ready() {
        return ready;
    }

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** The server thread's body. */
    public void runServer() {
        try {
            initServer();
            ready.complete(null);
            while (running) {
                tickServer();
                Thread.sleep(50L);
            }
        } catch (Throwable failure) {
            ready.completeExceptionally(failure);
        } finally {
            stopServer();
        }
    }

    private void initServer() throws IOException {
        class_3218 overworld = method_30002();
        Properties properties = storage.read();
        if (properties.getProperty("spawn") == null) {
            overworld.setSpawn(findSpawn(overworld));
            class_2338 spawn = overworld.method_43126();
            properties.setProperty("spawn", spawn.x() + " " + spawn.y() + " " + spawn.z());
            storage.write(properties);
        } else {
            String[] spawn = properties.getProperty("spawn").split(" ");
            overworld.setSpawn(new class_2338(Integer.parseInt(spawn[0]), Integer.parseInt(spawn[1]),
                    Integer.parseInt(spawn[2])));
        }
        prepareLevels(progressListener);
    }

    /** Probes chunks outward from the origin, each generated whole, for dry land at its centre. */
    private static class_2338 findSpawn(class_3218 level) {
        class_2338 fallback = null;
        for (class_1923 pos : ringsAround(new class_1923(0, 0), 3)) {
            class_2791 chunk = level.chunks().generateFully(pos);
            int top = chunk.method_12005(class_2902.class_2903.field_13194, 8, 8);
            class_2338 spawn = new class_2338(pos.method_8326() + 8, top + 1, pos.method_8328() + 8);
            if (top > class_2794.SEA_LEVEL && chunk.block(8, top, 8) != class_2248.WATER) {
                return spawn;
            }
            fallback = fallback == null ? spawn : fallback;
        }
        return fallback;
    }

    /**
     * Brings the chunks around the spawn chunk, status by status, up to the status each ring stops
     * at: full chunks within 11 rings, then INITIALIZE_LIGHT, CARVERS, BIOMES, STRUCTURE_STARTS
     * (rings 15 to 22) and EMPTY.
     */
    public void prepareLevels(class_3949 listener) {
        class_3218 level = method_30002();
        class_1923 center = new class_1923(level.method_43126());
        List<class_1923> chunks = ringsAround(center, PREPARED_RADIUS);
        for (int status = 0; status <= class_2806.FULL; status++) {
            for (class_1923 pos : chunks) {
                int target = targetStatus(Math.max(Math.abs(pos.field_9181 - center.field_9181),
                        Math.abs(pos.field_9180 - center.field_9180)));
                if (target < status) {
                    continue;
                }
                class_2791 chunk = level.chunks().load(pos);
                if (status > 0) {
                    level.chunks().generate(chunk, status);
                }
                if (status == target) {
                    listener.onStatusChange();
                }
            }
        }
    }

    private static int targetStatus(int ring) {
        if (ring <= 11) {
            return class_2806.FULL;
        }
        return switch (ring) {
            case 12 -> 8;
            case 13 -> 6;
            case 14 -> 3;
            case 23 -> 0;
            default -> 1;
        };
    }

    private static List<class_1923> ringsAround(class_1923 center, int radius) {
        List<class_1923> chunks = new ArrayList<>();
        for (int z = -radius; z <= radius; z++) {
            for (int x = -radius; x <= radius; x++) {
                chunks.add(new class_1923(center.field_9181 + x, center.field_9180 + z));
            }
        }
        chunks.sort(Comparator.comparingInt(pos -> Math.max(Math.abs(pos.field_9181 - center.field_9181),
                Math.abs(pos.field_9180 - center.field_9180))));
        return chunks;
    }

    private void tickServer() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
        for (class_3222 player : playerList.all()) {
            player.tick();
        }
    }

    /** Places the client's player at the spawn, on the server thread. */
    public class_3222 placeNewPlayer(UUID id) {
        class_2338 spawn = method_30002().method_43126();
        class_3222 player = new class_3222(method_30002(), id, new class_243(spawn.x() + 0.5, spawn.y(), spawn.z() + 0.5));
        playerList.add(player);
        return player;
    }

    /** Moves the player into another dimension, over the chunks generated around its new place. */
    public void changeDimension(class_3222 player, class_5321<class_1937> dimension) {
        class_3218 level = level(dimension);
        int x = (int) Math.floor(player.method_19538().field_1352 / 8.0);
        int z = (int) Math.floor(player.method_19538().field_1350 / 8.0);
        for (int chunkZ = -2; chunkZ <= 2; chunkZ++) {
            for (int chunkX = -2; chunkX <= 2; chunkX++) {
                level.chunks().generateFully(new class_1923((x >> 4) + chunkX, (z >> 4) + chunkZ));
            }
        }
        player.setLevel(level);
        player.method_5859(x + 0.5, level.surfaceY(x, z) + 1, z + 0.5);
    }

    /** Stops the ticks and waits for the server thread to end. */
    public void halt() {
        running = false;
        try {
            thread.join();
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    public void stopServer() {
        running = false;
        for (class_3218 level : levels.values()) {
            try {
                level.chunks().save();
            } catch (IOException exception) {
                System.out.println("could not save " + level.method_27983() + ": " + exception.getMessage());
            }
        }
    }
}
