// Stand-in for the game's ServerLevel: a dimension on the server, with its spawn position.
package net.minecraft;

import java.nio.file.Path;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    /**
     * Every level shares one registry access that holds only the biome registry, far fewer than
     * the game's.
     */
    private static final class_5455 REGISTRIES = new class_5455(Map.of(class_7924.field_41236, class_2794.BIOMES));

    private final MinecraftServer server;
    private final class_3898 chunks;
    private class_2338 spawn = new class_2338(8, 64, 8);

    public class_3218(MinecraftServer server, class_5321<class_1937> dimension, class_2794 generator, Path chunkFile) {
        super(dimension);
        this.server = server;
        this.chunks = new class_3898(this, generator, chunkFile);
    }

    public MinecraftServer method_8503() {
        return server;
    }

    public class_5455 method_30349() {
        return REGISTRIES;
    }

    public class_2338 method_43126() {
        return spawn;
    }

    public void setSpawn(class_2338 spawn) {
        this.spawn = spawn;
    }

    @Override
    public class_3898 chunks() {
        return chunks;
    }
}
